/*
 * Runs a throw-and-rebound game along five columns. update counts down time and, once throwTimer
 * expires while the monster (sprite 1) is in state 1, throws a lava ball at lee's column or a
 * fire-ball at a random column. It then moves each ball by its state and takes a life when a
 * falling ball reaches lee in his column. handleKey moves lee between columns or spends strength
 * to rebound the fire-ball. A rise in SceneManager.count adds 250 and changes the monster's state.
 * The scene ends on time out, when the monster's state is 0, or when no lives are left.
 */
import javax.microedition.lcdui.Graphics;

// Scene 4: Rebound. The Fire Monster throws fire-balls (fire2) and lava balls (fire3) down at lee's
// five columns; 4/6 move lee a column and regain strength, 5/OK rebounds a fire-ball that reaches him.
public final class LevelScene
{
    public SceneManager manager;
    /**
     * Lee's column, 0 to 4; handleKey places him at x = 12 + 32 * column.
     */
    int column = 2;
    /**
     * 0 to 100; paint draws it as a bar up to 60 px wide.
     */
    int strength = 100;
    int time = 630;
    /**
     * The first throw comes after 20 frames, and later ones every 12 frames.
     */
    int throwTimer = 20;
    /**
     * The last SceneManager.count seen, so each rise is scored once.
     */
    int hitCount;

    public LevelScene(SceneManager sm)
    {
        manager = sm;
        SceneManager.lives = 3;
        SpriteInstance[] s = sm.sprites;
        s[0].offsetX = 76;
        s[0].offsetY = 160;
        s[1].offsetX = 68;
        s[1].offsetY = 20;
        for (int i = 2; i < 4; i++)
        {
            s[i].anchorX = s[i].offsetX = 82;
            s[i].anchorY = s[i].offsetY = 50;
        }
        s[4].offsetX = 76;
        s[4].offsetY = 26;
        s[5].offsetY = 4;
        // finished on sprite 3 is used as the flag that the lava ball is free to throw.
        s[3].finished = true;
        sm.setSpriteState(0, (byte) 1);
        sm.setSpriteState(1, (byte) 1);
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn)
            return;
        SpriteInstance[] s = manager.sprites;
        // Time out, or the monster is down: the time left is a bonus.
        if (--time <= 0 || s[1].state == 0)
        {
            // For example, 280 frames left gives 280/14*20 = 400; a time out gives 0.
            GameCanvas.lastScore += time / 14 * 20;
            SceneManager.transitionOn = true;
            return;
        }
        if (--throwTimer <= 0 && s[1].state == 1)
        {
            // The lava ball is thrown at a 1-in-3 chance when free, and otherwise the fire-ball if
            // it is not already out.
            throwTimer = 12;
            if (s[3].finished && GameUtil.randomInt(3) == 0)
            {
                s[3].finished = false;
                throwBall(3, column, 3);
            }
            else if (!s[2].waiting)
            {
                s[2].waiting = true;
                throwBall(2, GameUtil.randomInt(5), 2);
            }
        }
        for (int i = 2; i < 4; i++)
        {
            SpriteInstance b = s[i];
            if (b.state == 1)
            {
                // Fire-balls (i 2) fall 5 px a frame and lava balls (i 3) 6 px.
                b.offsetY += i + 3;
                // x runs in a straight line from 82 at y 50 to 18 + 32 * column at y 148, so
                // column 0 lands at 18 and column 4 at 146.
                b.offsetX = 82 + (32 * b.column - 64) * (b.offsetY - 50) / 98;
                // Hits count only for y 149 to 191, and only while lee's state is below 6.
                if (b.column == column && b.offsetY > 148 && b.offsetY < 192 && s[0].state < 6)
                {
                    manager.setSpriteState(i, (byte) 2);
                    SceneManager.lives--;
                    // The lost-life sprite sits where the lost heart was: with 2 lives left it
                    // goes to x 32, the third heart.
                    s[5].offsetX = 4 + 14 * SceneManager.lives;
                    manager.setSpriteState(5, (byte) 2);
                    manager.setSpriteState(0, (byte) (SceneManager.lives > 0 ? 6 : 7));
                    if (SceneManager.lives == 0)
                        SceneManager.transitionOn = true;
                }
            }
            else if (b.state == 5)
            {
                b.offsetY -= 10;
                // Columns 0 and 1 fly off to the left, and columns 2 to 4 to the right.
                b.offsetX += b.column < 2 ? -6 : 6;
            }
            else if (b.state == 6)
            {
                // Closes a quarter of the gap to the anchor (82, 50) each frame; from y 130 it
                // goes to 110, then 95.
                b.offsetX += (b.anchorX - b.offsetX) >> 2;
                b.offsetY += (b.anchorY - b.offsetY) >> 2;
            }
        }
        for (int i = 0; i < 6; i++)
        {
            if (s[i].state > 0)
                s[i].update();
        }
        if (SceneManager.count > hitCount)
        {
            hitCount = SceneManager.count;
            GameCanvas.lastScore += 250;
            manager.setSpriteState(4, (byte) 1);
            // The monster takes state 8 for the first 11 hits and state 7 from the twelfth on.
            manager.setSpriteState(1, (byte) (hitCount < 12 ? 8 : 7));
        }
        if (s[1].state < 2)
            manager.setSpriteState(4, (byte) 0);
    }

    private void throwBall(int i, int col, int pose)
    {
        manager.sprites[i].column = col;
        manager.setSpriteState(i, (byte) 1);
        manager.setSpriteState(1, (byte) pose);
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
        g.setColor(0xf0d890);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xc8a050);
        g.fillTriangle(88, 70, 6, 192, 170, 192);
        g.setColor(0xa07830);
        g.fillRect(0, 192, 176, 28);
        SpriteInstance[] s = manager.sprites;
        for (int i = 0; i < 6; i++)
        {
            if (s[i].state > 0)
                s[i].paint(g, s[i].offsetX, s[i].offsetY);
        }
        g.setClip(0, 0, 176, 220);
        g.setColor(0xff0000);
        for (int i = 0; i < SceneManager.lives; i++)
            g.fillArc(4 + 14 * i, 4, 12, 12, 0, 360);
        g.setColor(0x0000ff);
        g.fillRect(4, 206, strength * 60 / 100, 8);
        g.setColor(0);
        g.drawRect(4, 206, 60, 8);
        g.drawString("" + GameCanvas.lastScore, 172, 2, Graphics.TOP | Graphics.RIGHT);
        g.drawString("" + time / 14, 172, 204, Graphics.TOP | Graphics.RIGHT);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        SpriteInstance[] s = manager.sprites;
        // No input while lee is in a struck state (above 5).
        if (!manager.finished || SceneManager.transitionOn || s[0].state > 5)
            return;
        boolean left = key == 4 || key == 52;
        if (left && column > 0 || (key == 6 || key == 54) && column < 4)
        {
            column += left ? -1 : 1;
            s[0].offsetX = 12 + 32 * column;
            strength = Math.min(100, strength + 10);
            manager.setSpriteState(0, (byte) 4);
        }
        else if ((key == 53 || key == 10) && strength >= 20)
        {
            strength -= 20;
            manager.setSpriteState(0, (byte) 5);
            // Caught close to lee it flies back at the monster (6); caught early it goes wide (5).
            int d = 148 - s[2].offsetY;
            if (s[2].state == 1 && s[2].column == column && d >= 0 && d < 40)
                manager.setSpriteState(2, (byte) (d < 25 ? 6 : 5));
        }
    }

    public final void release()
    {
        manager.release();
    }
}
