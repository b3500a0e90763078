/*
 * Runs a balancing game on a fixed 176x220 screen. Each frame, update advances the time and score,
 * redraws the wind at random intervals, and adds wind, the lean's own pull and the held direction
 * to lean, then picks Lee's pose from the result. handleKey and handleKeyRelease only set dir,
 * which update reads next frame. A count-down in clock starts sprite 1, and when that sprite's run
 * ends a life is lost unless Lee was switched to state 8 first. update and the movement keys do
 * nothing until manager.finished is set, or while SceneManager.transitionOn is on.
 */
import javax.microedition.lcdui.Graphics;

// Scene 5: Two-finger Headstand. Lee balances against the wind with 4/6; when the lightning
// count-down is over, 5/OK jumps him clear. The time balanced is the score.
public final class HelpScene
{
    public SceneManager manager;

    // Lee topples at |lean| >= 120; the wind adds to it every frame and grows with time.
    int lean;
    /**
     * Sign is random and size is 1 + time/150, so at time 300 the wind is 3 or -3.
     */
    int wind;
    /**
     * Frames until the wind is redrawn, 40 to 79 each time.
     */
    int gust;
    /**
     * -1, 0 or 1 from the held key; each unit adds 4 to lean per frame.
     */
    int dir;
    /**
     * Frames of count-down; paint shows (clock+13)/14, so 70 shows 5 and 1 shows 1.
     */
    int clock = 70;
    int time;

    public HelpScene(SceneManager sm)
    {
        manager = sm;
        SceneManager.lives = 3;
        sm.setSpriteState(0, (byte) 1);
        sm.setSpriteState(3, (byte) 1);
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn)
        {
            return;
        }
        SpriteInstance[] s = manager.sprites;
        SpriteInstance lee = s[0];
        // States 6 and 14 are the toppled poses set below; once there, time and score stop but
        // sprites still animate.
        if (lee.state != 6 && lee.state != 14)
        {
            time++;
            GameCanvas.lastScore = time * 12;
            if (--gust <= 0)
            {
                wind = (GameUtil.randomInt(2) * 2 - 1) * (1 + time / 150);
                gust = 40 + GameUtil.randomInt(40);
            }
            if (lee.state != 8)
            {
                // The lean/16 term makes a lean feed itself: at lean 64 it adds 4 a frame, as much
                // as a held key can take back.
                lean += wind + lean / 16 + dir * 4;
                // For example, lean -50 gives k 2 and pose 3, and lean 50 gives pose 11; any
                // |lean| of 120 or more gives k 5, a toppled pose.
                int k = Math.min(Math.abs(lean) / 24, 5);
                manager.setSpriteState(0, (byte) (k == 5 ? (lean < 0 ? 6 : 14) : (lean < 0 ? 1 : 9) + k));
            }
            if (clock > 0)
            {
                if (--clock == 0)
                {
                    manager.setSpriteState(1, (byte) 1);
                }
            }
            else if (s[1].state == 0)
            {
                // A new count-down starts whether or not Lee jumped; only a Lee not in state 8
                // loses a life.
                if (lee.state != 8)
                {
                    SceneManager.lives--;
                    manager.setSpriteState(2, (byte) 1);
                    manager.setSpriteState(3, (byte) 2);
                }
                clock = 50 + GameUtil.randomInt(50);
            }
            if (s[2].waiting)
            {
                s[2].waiting = false;
                manager.setSpriteState(2, (byte) 0);
            }
            if (s[3].state == 0)
            {
                manager.setSpriteState(3, (byte) 1);
            }
        }
        for (int i = 0; i < 4; i++)
        {
            if (s[i].state > 0)
            {
                s[i].update();
            }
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
        g.setColor(0x404868);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xC04020);
        g.fillRect(0, 160, 176, 12);
        SpriteInstance[] s = manager.sprites;
        int x = 76 + lean / 6;
        // Lee is drawn 20 px higher while in state 8.
        int y = s[0].state == 8 ? 100 : 120;
        s[0].paint(g, x, y);
        if (s[1].state == 1)
        {
            s[1].paint(g, x + 6, 0);
        }
        if (s[2].state == 1)
        {
            s[2].paint(g, x - 6, y + 2);
        }
        // While sprite 3 is in state 2, one extra icon is drawn for the life just lost.
        for (int i = 0; i < SceneManager.lives + (s[3].state == 2 ? 1 : 0); i++)
        {
            s[3].paint(g, 2 + i * 14, 2);
        }
        for (int i = 0; i < Math.abs(wind); i++)
        {
            GameUtil.drawArrow(g, wind < 0 ? 60 + i * 12 : 116 - i * 12, 30, wind < 0 ? 0 : 1, 0xFFFFFF);
        }
        g.setClip(0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(GameCanvas.lastScore), 174, 2, Graphics.TOP | Graphics.RIGHT);
        g.drawString(String.valueOf((clock + 13) / 14), 88, 2, Graphics.TOP | Graphics.HCENTER);
    }

    public final void handleKey(int key)
    {
        SpriteInstance lee = manager.sprites[0];
        if (key == 3)
        {
            manager.pauseRequested = true;
        }
        else if (manager.finished && !SceneManager.transitionOn && lee.state != 6 && lee.state != 14)
        {
            if (key == 4 || key == 52)
            {
                dir = -1;
            }
            else if (key == 6 || key == 54)
            {
                dir = 1;
            }
            else if ((key == 53 || key == 10) && clock == 0 && lee.state != 8)
            {
                // The current pose is kept in fallbackState before Lee switches to state 8.
                lee.fallbackState = lee.state;
                manager.setSpriteState(0, (byte) 8);
            }
        }
    }

    public final void handleKeyRelease(int key)
    {
        // dir is cleared only if the released key matches it, so letting go of left while right is
        // held keeps dir at 1.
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
