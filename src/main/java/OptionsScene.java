/*
 * Runs a key-prompt leaping game, but only while `active` is true. In states 2, 5 and 7 update
 * shows a prompt: a digit key while strength is 40 or more, otherwise a direction. handleKey
 * matches the pressed key against it. A right direction refills strength, a right digit starts a
 * leap with a speed set by how fast it came, and a wrong key sends lee to state 8. Strength drains
 * by 1 a frame, and running out also fails. The scene ends when time reaches 0 or lee's state
 * drops to 0. SceneManager.jumped, altitude and tilt, set elsewhere, drive the score and the
 * drawing.
 */
import javax.microedition.lcdui.Graphics;

// Scene 2: Dance of the Dragonfly. Lee leaps forward on the air: the number key shown leaps
// (the quicker, the farther), the direction key shown restores strength; a wrong key fails.
public final class OptionsScene
{
    public SceneManager manager;

    public boolean active;

    private SpriteInstance[] s;
    public int prompt = -1;
    private int wait;
    public int strength = 100;
    public int time = 630;
    private int leaps;
    private int fallY;
    private int scroll;

    public OptionsScene(SceneManager sm)
    {
        manager = sm;
        s = sm.sprites;
        sm.setSpriteState(0, (byte) 1);
        sm.setSpriteState(1, (byte) 1);
        sm.setSpriteState(3, (byte) 1);
    }

    public final void update()
    {
        if (!active || SceneManager.transitionOn)
        {
            return;
        }
        if (--time == 0)
        {
            SceneManager.transitionOn = true;
            return;
        }
        SpriteInstance lee = s[0];
        int st = lee.state;
        if (st == 8)
        {
            // While lee is in state 8, he drops 8 px a frame, strength does not drain and no
            // prompts come.
            fallY += 8;
        }
        else if (--strength <= 0)
        {
            fail();
        }
        else if (st == 2 || st == 5 || st == 7)
        {
            if (SceneManager.tilt < 0)
            {
                SceneManager.tilt++;
            }
            if (prompt < 0)
            {
                // Prompts use the codes from KeyMap: 2, 4, 6 or 8 for directions, and 48 to 57 for
                // the digits 0 to 9.
                prompt = strength < 40 ? 2 + 2 * GameUtil.randomInt(4) : 48 + GameUtil.randomInt(10);
                // wait counts the frames the prompt has been shown.
                wait = 0;
            }
            else
            {
                wait++;
            }
        }
        lee.update();
        if (lee.state == 0)
        {
            SceneManager.transitionOn = true;
            return;
        }
        s[1].update();
        s[2].update();
        s[3].update();
        if (SceneManager.jumped)
        {
            SceneManager.jumped = false;
            manager.setSpriteState(2, (byte) 1);
            GameCanvas.lastScore = SceneManager.altitude;
        }
        if (SceneManager.comboState > 0)
        {
            SceneManager.comboState--;
        }
        // Closes a quarter of the gap to altitude each frame; the +3 lets a gap of 1 still close,
        // since (1+3)>>2 is 1.
        scroll += (SceneManager.altitude - scroll + 3) >> 2;
    }

    private void fail()
    {
        prompt = -1;
        manager.setSpriteState(0, (byte) 8);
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
        g.setColor(0x70a0e0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x2050a0);
        g.fillRect(0, 190, 176, 30);
        // Parallax: sprite 1 moves at a quarter of scroll and wraps every 260 px, and sprite 3 at
        // half and wraps every 400 px.
        s[1].paint(g, 176 - scroll / 4 % 260, 36);
        s[3].paint(g, 176 - scroll / 2 % 400, 150);
        // Each unit of negative tilt draws lee 3 px lower, so tilt -2 gives y 116.
        int y = 110 - SceneManager.tilt * 3 + fallY;
        if (s[0].state != 0)
        {
            s[0].paint(g, 60, y);
        }
        if (s[2].state != 0)
        {
            s[2].paint(g, 36, y + 8);
        }
        g.setClip(0, 0, 176, 220);
        g.setColor(0xffffff);
        if (SceneManager.comboState > 0)
        {
            g.drawString("+" + SceneManager.speed, 72, y - 14, 17);
        }
        g.drawString(GameCanvas.lastScore + "", 4, 4, 20);
        g.drawString(time / 14 + "", 172, 4, 24);
        g.drawRect(4, 206, 101, 9);
        g.setColor(0xff4040);
        g.fillRect(5, 207, strength, 8);
        if (prompt >= 0)
        {
            g.setColor(0xffffff);
            g.fillRect(76, 64, 24, 24);
            if (prompt >= 48)
            {
                g.setColor(0);
                g.drawString((char) prompt + "", 88, 70, 17);
            }
            else if (prompt == 4 || prompt == 6)
            {
                GameUtil.drawArrow(g, prompt == 4 ? 82 : 94, 76, prompt == 4 ? 0 : 1, 0);
            }
            else
            {
                // Prompt 2 shows an up cursor higher in the box, and prompt 8 a down cursor lower.
                GameUtil.drawCursor(g, 88, prompt == 2 ? 70 : 82, prompt == 2 ? 0 : 1, 0);
            }
        }
    }

    public final void handleKey(int key)
    {
        if (key == 3)
        {
            manager.pauseRequested = true;
        }
        else if (prompt >= 0 && !SceneManager.transitionOn)
        {
            if (key != prompt)
            {
                fail();
                return;
            }
            // Direction codes are all below 10 and digit codes are 48 or more.
            if (key < 10)
            {
                strength = 100;
                manager.setSpriteState(0, (byte) 3);
            }
            else
            {
                strength -= 10;
                // For example, answering after 4 frames gives speed 100, and after 20 or more
                // frames gives 20.
                SceneManager.speed = Math.max(20, 120 - 5 * wait);
                manager.setSpriteState(0, (byte) (leaps++ % 2 == 0 ? 4 : 6));
            }
            prompt = -1;
        }
    }

    public final void release()
    {
        s = null;
        manager.release();
    }
}
