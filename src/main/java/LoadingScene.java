/*
 * Runs a direction-reaction game. After GAP frames with no sign, update shows a random direction
 * and gives `window` frames to answer, and each new sign shortens the window. handleKey checks the
 * pressed direction: the right one scores and starts the strike states, while a wrong key or a
 * time out calls struck, which costs a life. update also animates the sprites, returns finished
 * poses to state 1, and moves lee by SceneManager.stepCode and stepOffset before walking him back
 * to his anchor. The scene ends after TIME frames.
 */
import javax.microedition.lcdui.Graphics;

// Scene 0: Buddha Palm at Fuji Mountain. Bagua Palm signs show a direction, faster and faster;
// pressing it in time strikes the opponent, a wrong or late key gets lee struck and costs a life.
public final class LoadingScene
{
    public SceneManager manager;

    static final int TIME = 630, GAP = 8;
    /**
     * Indexed by sign: 0 up, 1 right, 2 down, 3 left, the same order as d in handleKey.
     */
    static final int[] DX = { 0, 1, 0, -1 }, DY = { -1, 0, 1, 0 };

    SpriteInstance lee, npc, fire, life;
    /**
     * sign -1 means no sign is shown; left is the frames remaining to answer it.
     */
    int sign = -1, left, window = 24, wait = GAP, time;

    public LoadingScene(SceneManager sm)
    {
        manager = sm;
        lee = sm.sprites[0];
        npc = sm.sprites[1];
        fire = sm.sprites[4];
        life = sm.sprites[5];
        SceneManager.lives = 3;
        lee.anchorX = lee.offsetX = 40;
        npc.offsetX = 112;
        lee.offsetY = npc.offsetY = 130;
        for (int i = 0; i < 6; i++)
        {
            // Every sprite starts except the fire (4), which starts only on a correct answer.
            sm.setSpriteState(i, (byte) (i == 4 ? 0 : 1));
        }
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn)
        {
            return;
        }
        if (++time >= TIME)
        {
            SceneManager.transitionOn = true;
            return;
        }
        for (int i = 0; i < 6; i++)
        {
            if (manager.sprites[i].state != 0)
            {
                manager.sprites[i].update();
            }
        }
        // The strike poses 2 to 5 go back to state 1 once their tick is 0.
        if (lee.state >= 2 && lee.state <= 5 && lee.tick == 0)
        {
            manager.setSpriteState(0, (byte) 1);
        }
        if (fire.state != 0 && fire.tick == 0)
        {
            manager.setSpriteState(4, (byte) 0);
        }
        if (life.state == 0)
        {
            manager.setSpriteState(5, (byte) 1);
        }
        // transitionOn is checked again after the sprite updates.
        if (SceneManager.transitionOn)
        {
            return;
        }
        if (SceneManager.stepCode > 0)
        {
            // Moves stepOffset * 3 px a frame for stepCode frames, then lee walks back at 4 px a
            // frame to anchorX 40.
            lee.offsetX += SceneManager.stepOffset * 3;
            SceneManager.stepCode--;
        }
        else if (lee.state == 1 && lee.offsetX < lee.anchorX)
        {
            lee.offsetX += 4;
        }
        if (lee.state == 7)
        {
            // While lee is in state 7, no sign counts down and no new one appears.
            return;
        }
        if (sign >= 0)
        {
            if (--left <= 0)
            {
                struck();
            }
        }
        else if (--wait <= 0)
        {
            sign = GameUtil.randomInt(4);
            left = window;
            // The first sign gives 24 frames, the next 23, and so on down to 6 after 18 signs,
            // where it stays.
            if (window > 6)
            {
                window--;
            }
        }
    }

    private void struck()
    {
        sign = -1;
        wait = GAP;
        SceneManager.lives--;
        manager.setSpriteState(0, (byte) 7);
        manager.setSpriteState(5, (byte) 2);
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
        g.setColor(0x7090D0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xE0E0F0);
        g.fillTriangle(88, 100, 10, 170, 166, 170);
        g.setColor(0x406030);
        g.fillRect(0, 170, 176, 50);
        for (int i = 0; i < 3; i++)
        {
            // Three background sprites, alternating 2 and 3, fall 2 px a frame and wrap at y 210.
            manager.sprites[2 + (i & 1)].paint(g, 20 + i * 60, (time * 2 + i * 70) % 210);
        }
        if (life.state != 0)
        {
            for (int i = 0; i < SceneManager.lives + (life.state == 2 ? 1 : 0); i++)
            {
                life.paint(g, 4 + i * 14, 4);
            }
        }
        npc.paint(g, npc.offsetX, npc.offsetY);
        lee.paint(g, lee.offsetX, lee.offsetY);
        if (fire.state != 0)
        {
            fire.paint(g, npc.offsetX + 4, npc.offsetY + 8);
        }
        g.setClip(0, 0, 176, 220);
        if (sign >= 0)
        {
            // The arrow's tip is 16 px from (88, 60) toward the sign, and its base is 8 px behind
            // the centre, 20 px wide. For sign 1 the corners are (104, 60), (80, 70) and (80, 50).
            int bx = 88 - DX[sign] * 8, by = 60 - DY[sign] * 8;
            g.setColor(0xFFE080);
            g.fillArc(64, 36, 48, 48, 0, 360);
            g.setColor(0x802000);
            g.fillTriangle(88 + DX[sign] * 16, 60 + DY[sign] * 16, bx - DY[sign] * 10, by + DX[sign] * 10, bx + DY[sign] * 10, by - DX[sign] * 10);
            // The bar is 2 * left px wide and shrinks as the answer time runs out.
            g.fillRect(88 - left, 90, left * 2, 4);
        }
        g.setColor(0xFFFFFF);
        g.drawString(GameCanvas.lastScore + "", 172, 2, Graphics.TOP | Graphics.RIGHT);
        g.drawString((TIME - time) / 14 + "", 172, 206, Graphics.TOP | Graphics.RIGHT);
    }

    public final void handleKey(int key)
    {
        if (key == 3)
        {
            manager.pauseRequested = true;
        }
        int d = key == 2 || key == 50 ? 0 : key == 6 || key == 54 ? 1 : key == 8 || key == 56 ? 2 : key == 4 || key == 52 ? 3 : -1;
        // Keys are ignored while no sign is shown or when they are not directions.
        if (!manager.finished || SceneManager.transitionOn || sign < 0 || d < 0)
        {
            return;
        }
        if (d != sign)
        {
            struck();
            return;
        }
        GameCanvas.lastScore += 100;
        sign = -1;
        wait = GAP;
        manager.setSpriteState(0, (byte) (2 + d));
        manager.setSpriteState(1, (byte) 5);
        manager.setSpriteState(4, (byte) 1);
    }

    public final void release()
    {
        lee = npc = fire = life = null;
        manager.release();
    }
}
