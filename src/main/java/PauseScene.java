/*
 * Runs a vertical bouncing stage: sprite 0 falls under gravity, bounces off any of six recycled
 * clouds it lands on from above, and drifts sideways while a direction key is held. Each update()
 * moves it, resolves touches with sprites 3 to 5, scrolls camY upward, recycles clouds that drop
 * below the view and scores the highest point reached plus bonuses. The key handlers only set dir,
 * which update() reads; paint() draws world positions shifted by camY.
 */
import javax.microedition.lcdui.Graphics;

// Scene 9: Fly Through Air. Lee bounces up from cloud to cloud; 4/6 drift him, coins and power
// give bonuses, black clouds cost a life; the higher, the more score.
public final class PauseScene
{
    public SceneManager manager;

    // World y grows downwards; the screen shows camY .. camY + 220.
    int[] cloudX = new int[6];
    int[] cloudY = new int[6];
    int high;
    int at;
    int camY;
    int vy;
    int dir;
    int best;
    int bonus;
    int time;

    /**
     * Clouds 1 to 5 are stacked above cloud 0, and the sprite starts at y 162 so that its bottom
     * (162 + 28) rests on cloud 0's top at 190; best starts there, so the height score begins at
     * 0.
     */
    public PauseScene(SceneManager sm)
    {
        manager = sm;
        SceneManager.lives = 3;
        cloudX[0] = 68;
        cloudY[0] = 190;
        for (int i = 1; i < 6; i++)
        {
            place(i);
        }
        SpriteInstance lee = sm.sprites[0];
        lee.offsetX = 78;
        lee.offsetY = best = 162;
        sm.setSpriteState(0, (byte) 1);
        sm.setSpriteState(1, (byte) 1);
        sm.setSpriteState(2, (byte) 1);
    }

    // Puts cloud i above the highest one, within a drift's reach of it.
    private void place(int i)
    {
        // The new cloud lands 0 to 60 pixels left or right of the highest one, clamped to 0..136
        // so its 40-pixel width stays on screen, and 40 to 52 pixels higher; from a highest cloud
        // at (68, 190) it lands in x 8..128, y 138..150.
        cloudX[i] = Math.max(0, Math.min(136, cloudX[high] + GameUtil.randomInt(121) - 60));
        cloudY[i] = cloudY[high] - 40 - GameUtil.randomInt(13);
        high = i;
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn)
        {
            return;
        }
        SpriteInstance[] s = manager.sprites;
        SpriteInstance lee = s[0];
        // This is the bottom edge before this frame's move; a landing needs it at or above the
        // cloud top, so a cloud the sprite is already below cannot catch it.
        int feet = lee.offsetY + 28;
        lee.offsetX = Math.max(0, Math.min(156, lee.offsetX + dir * 4));
        // Gravity adds 2 per frame up to 16, so a bounce of -18 rises for 9 frames.
        vy = Math.min(vy + 2, 16);
        lee.offsetY += vy;
        for (int i = 0; i < 6; i++)
        {
            if (vy > 0 && feet <= cloudY[i] && lee.offsetY + 28 >= cloudY[i] && lee.offsetX + 20 > cloudX[i] && lee.offsetX < cloudX[i] + 40)
            {
                lee.offsetY = cloudY[i] - 28;
                vy = -18;
                at = i;
            }
        }
        for (int i = 3; i < 6; i++)
        {
            SpriteInstance it = s[i];
            if (it.state == 1 && it.offsetY - camY > 220)
            {
                manager.setSpriteState(i, (byte) 0);
            }
            else if (it.state == 1 && lee.offsetX + 20 > it.offsetX && lee.offsetX < it.offsetX + (i == 3 ? 40 : 14) && lee.offsetY + 28 > it.offsetY && lee.offsetY < it.offsetY + 12)
            {
                manager.setSpriteState(i, (byte) 2);
                if (i == 3)
                {
                    SceneManager.lives--;
                    manager.setSpriteState(1, (byte) 2);
                }
                else
                {
                    bonus += i == 4 ? 100 : 200;
                    if (i == 5)
                    {
                        vy = -26;
                    }
                }
            }
            else if (it.state == 0 && GameUtil.randomInt(i == 5 ? 150 : 40) == 0)
            {
                int x = cloudX[high];
                // A black cloud appears 70 to 99 pixels to the side of the highest cloud away from
                // its nearer edge. Coin and power are centred on that cloud, since 13 = (40 - 14)
                // / 2, and sit 30 or 60 pixels above it.
                it.offsetX = i == 3 ? Math.max(0, Math.min(136, x < 68 ? x + 70 + GameUtil.randomInt(30) : x - 70 - GameUtil.randomInt(30))) : x + 13;
                it.offsetY = cloudY[high] - (i == 3 ? 0 : i == 4 ? 30 : 60);
                manager.setSpriteState(i, (byte) 1);
            }
        }
        manager.setSpriteState(0, (byte) (vy < 0 ? 1 : 2));
        if (s[1].state == 0)
        {
            manager.setSpriteState(1, (byte) 1);
        }
        for (int i = 0; i < 6; i++)
        {
            if (s[i].state > 0)
            {
                s[i].update();
            }
        }
        time++;
        // The view rises 1 pixel a frame, 2 from frame 320 on, and further whenever the sprite
        // gets closer than 70 pixels to the top; Math.min picks the higher view because y grows
        // downward.
        camY = Math.min(camY - 1 - time / 320, lee.offsetY - 70);
        for (int i = 0; i < 6; i++)
        {
            if (cloudY[i] - camY > 220)
            {
                place(i);
            }
        }
        best = Math.min(best, lee.offsetY);
        // Each pixel climbed is worth 2 points: reaching y -38 gives (162 + 38) * 2 = 400 plus
        // bonus.
        GameCanvas.lastScore = (162 - best) * 2 + bonus;
        if (lee.offsetY - camY > 220 || SceneManager.lives <= 0 || time >= 630)
        {
            SceneManager.transitionOn = true;
        }
    }

    public final int state()
    {
        return manager.pauseState();
    }

    public final void paintWithBanners(Graphics g)
    {
        paint(g);
        manager.paintTransition(g);
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        g.setColor(0x80C0F0);
        g.fillRect(0, 0, 176, 220);
        SpriteInstance[] s = manager.sprites;
        for (int i = 0; i < 6; i++)
        {
            s[2].paint(g, cloudX[i], cloudY[i] - camY);
        }
        for (int i = 3; i < 6; i++)
        {
            if (s[i].state > 0)
            {
                s[i].paint(g, s[i].offsetX, s[i].offsetY - camY);
            }
        }
        s[0].paint(g, s[0].offsetX, s[0].offsetY - camY);
        // While the life icon is in state 2, one extra icon is drawn for the life just lost.
        for (int i = 0; i < SceneManager.lives + (s[1].state == 2 ? 1 : 0); i++)
        {
            s[1].paint(g, 2 + i * 14, 2);
        }
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.drawString(String.valueOf(GameCanvas.lastScore), 174, 2, Graphics.TOP | Graphics.RIGHT);
        g.drawString(String.valueOf((630 - time) / 14), 88, 2, Graphics.TOP | Graphics.HCENTER);
    }

    public final void handleKey(int key)
    {
        if (key == 3)
        {
            manager.pauseRequested = true;
        }
        else if (manager.finished && !SceneManager.transitionOn)
        {
            if (key == 4 || key == 52)
            {
                dir = -1;
            }
            else if (key == 6 || key == 54)
            {
                dir = 1;
            }
        }
    }

    public final void handleKeyRelease(int key)
    {
        // Only releasing the key of the current direction stops the drift, so letting go of left
        // after pressing right keeps moving right.
        if ((key == 4 || key == 52) && dir < 0 || (key == 6 || key == 54) && dir > 0)
        {
            dir = 0;
        }
    }

    public final void release()
    {
        manager.release();
    }
}
