/*
 * Runs a climbing stage in which lee's sprite state encodes where he is. States 1 and 9 are
 * clinging to the left or right wall, 3 and 11 leaping from it, and 5 and 13 hit, one higher on
 * the last life. update swings the aim while he clings, moves him and scrolls the scene during a
 * leap, and drops obstacles and spawns items. It also resets him to a wall once his sprite returns
 * to state 0. handleKey turns the aim at the moment of the press into the leap's height. Climbed
 * height is added to the score, and the time limit or the last life ends the stage.
 */
import javax.microedition.lcdui.Graphics;

// Scene 1: Building Climbing. Lee clings to one of two walls while his aim swings;
// 5/OK leaps him to the other wall, the nearer the aim to 60 degrees the higher.
public final class GameOverScene
{
    public SceneManager manager;

    private SpriteInstance[] s;
    /**
     * Aim in degrees above horizontal, swinging between 10 and 80 by swing per frame.
     */
    public int angle = 10;
    private int swing = 5;
    /**
     * Height the current leap will climb, set when it starts.
     */
    private int gain;
    public int leeX = 20;
    public int leeY = 150;
    /**
     * Total climbed, used to scroll the wall bricks.
     */
    private int height;
    /**
     * Frames left, shown as time / 14 seconds.
     */
    public int time = 630;
    /**
     * Frames until the next obstacle may drop.
     */
    private int wait = 20;
    public int obstacleX;
    public int obstacleY;
    private int itemX;
    private int itemY;

    public GameOverScene(SceneManager sm)
    {
        manager = sm;
        s = sm.sprites;
        SceneManager.lives = 3;
        sm.setSpriteState(0, (byte) 1);
        sm.setSpriteState(2, (byte) 1);
        sm.setSpriteState(3, (byte) 1);
        sm.setSpriteState(5, (byte) 1);
    }

    public final void update()
    {
        // Waits for the climb to start as well as for no transition.
        if (!manager.climbStarted || SceneManager.transitionOn)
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
        // Starting at 10 in steps of 5, the aim lands exactly on 80 and 10 and reverses there.
        if (st == 1 || st == 9)
        {
            angle += swing;
            if (angle <= 10 || angle >= 80)
            {
                swing = -swing;
            }
        }
        else if (st == 3 || st == 11)
        {
            // A leap of 8 ticks crosses the 116 px between the walls and climbs gain.
            int t = lee.tick;
            leeX = st == 3 ? 20 + 116 * (t + 1) / 8 : 136 - 116 * (t + 1) / 8;
            // Each tick adds the difference of two rounded shares, so ticks 0 to 7 sum to exactly
            // gain: gain 100 gives 12, 13, 12, 13, 12, 13, 12, 13. Obstacle and item shift down by
            // the same amount, so they stay fixed to the wall.
            int c = gain * (t + 1) / 8 - gain * t / 8;
            height += c;
            obstacleY += c;
            itemY += c;
            GameCanvas.lastScore += c;
        }
        else
        {
            // Any other pose falls 8 px a frame.
            leeY += 8;
        }
        lee.update();
        // Once lee's sprite ends in state 0 he is put back at the bottom of the nearer wall in its
        // cling pose, unless no lives remain.
        if (lee.state == 0)
        {
            if (SceneManager.lives <= 0)
            {
                SceneManager.transitionOn = true;
                return;
            }
            leeX = leeX < 88 ? 20 : 136;
            leeY = 150;
            manager.setSpriteState(0, (byte) (leeX == 20 ? 1 : 9));
        }
        s[2].update();
        s[3].update();
        s[5].update();
        // Restarts the life icon after its loss animation while lives remain.
        if (s[5].state == 0 && SceneManager.lives > 0)
        {
            manager.setSpriteState(5, (byte) 1);
        }

        SpriteInstance ob = s[1];
        if (ob.state == 0)
        {
            if (--wait <= 0)
            {
                // The next drop comes after 8 to 23 frames, at either wall, from just above the
                // screen.
                wait = 8 + GameUtil.randomInt(16);
                obstacleX = GameUtil.randomInt(2) == 0 ? 20 : 136;
                obstacleY = -20;
                manager.setSpriteState(1, (byte) 1);
            }
        }
        else
        {
            if (ob.state == 1)
            {
                obstacleY += 10;
            }
            ob.update();
            st = lee.state;
            // Only a clinging or leaping lee can be hit, so the poses after a hit are immune. The
            // new pose picks the wall and adds 1 on the last life.
            if (ob.state == 1 && (st == 1 || st == 9 || st == 3 || st == 11) && hits(obstacleX, obstacleY, 20))
            {
                SceneManager.lives--;
                manager.setSpriteState(1, (byte) 2);
                manager.setSpriteState(5, (byte) 2);
                manager.setSpriteState(0, (byte) ((leeX < 88 ? 5 : 13) + (SceneManager.lives > 0 ? 0 : 1)));
            }
        }

        SpriteInstance it = s[4];
        if (it.state == 0)
        {
            // A 1 in 40 chance each frame without an item, placed at a wall 20 to 59 px from the
            // top.
            if (GameUtil.randomInt(40) == 0)
            {
                itemX = GameUtil.randomInt(2) == 0 ? 22 : 138;
                itemY = 20 + GameUtil.randomInt(40);
                manager.setSpriteState(4, (byte) 1);
            }
        }
        else
        {
            it.update();
            // Items move only with the climb; one pushed below the screen is removed.
            if (it.state == 1 && itemY > 220)
            {
                manager.setSpriteState(4, (byte) 0);
            }
            else if (it.state == 1 && lee.state != 0 && hits(itemX, itemY, 16))
            {
                manager.setSpriteState(4, (byte) 2);
                GameCanvas.lastScore += 200;
            }
        }
    }

    // Whether the box at x, y of side size overlaps lee (20 x 32).
    private boolean hits(int x, int y, int size)
    {
        // Strict comparisons, so boxes whose edges only touch do not count.
        return x < leeX + 20 && leeX < x + size && y < leeY + 32 && leeY < y + size;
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
        g.setColor(0x5080c0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x909090);
        g.fillRect(0, 0, 20, 220);
        g.fillRect(156, 0, 20, 220);
        g.setColor(0x404040);
        // Bricks start at height % 40 - 40, so the pattern scrolls with the climb and still covers
        // the top.
        for (int y = height % 40 - 40; y < 220; y += 40)
        {
            g.fillRect(4, y, 12, 16);
            g.fillRect(160, y, 12, 16);
        }
        if (s[4].state != 0)
        {
            s[4].paint(g, itemX, itemY);
        }
        if (s[1].state != 0)
        {
            s[1].paint(g, obstacleX, obstacleY);
        }
        if (s[1].state == 2)
        {
            s[3].paint(g, obstacleX + 2, obstacleY + 2);
        }
        int st = s[0].state;
        if (st != 0)
        {
            s[0].paint(g, leeX, leeY);
        }
        if (st == 1 || st == 9)
        {
            double a = Math.toRadians(angle);
            // The aim starts at offset 10, 8 within lee's sprite and is mirrored on the right
            // wall; sine is subtracted because screen y grows downwards.
            int x = leeX + 10 + (int) (Math.cos(a) * (st == 1 ? 40 : -40));
            int y = leeY + 8 - (int) (Math.sin(a) * 40);
            g.setClip(0, 0, 176, 220);
            g.setColor(0xffff00);
            g.drawLine(leeX + 10, leeY + 8, x, y);
            s[2].paint(g, x - 4, y - 4);
        }
        if (s[5].state != 0)
        {
            s[5].paint(g, 24, 4);
        }
        g.setClip(0, 0, 176, 220);
        g.setColor(0xffffff);
        // Anchors 20, 17 and 24 are TOP|LEFT, TOP|HCENTER and TOP|RIGHT.
        g.drawString("x" + SceneManager.lives, 38, 4, 20);
        g.drawString(GameCanvas.lastScore + "", 88, 4, 17);
        g.drawString(time / 14 + "", 152, 4, 24);
    }

    public final void handleKey(int key)
    {
        if (key == 3)
        {
            manager.pauseRequested = true;
        }
        else if ((key == 10 || key == 53) && manager.climbStarted && !SceneManager.transitionOn)
        {
            int st = s[0].state;
            // Leaps start only from a cling pose: from 1 into leap 3, from 9 into leap 11.
            if (st == 1 || st == 9)
            {
                // Best at 60 degrees, giving gain 100; at 80 degrees it is 60, and at 10 degrees
                // it is 0.
                gain = 100 - 2 * Math.abs(angle - 60);
                manager.setSpriteState(0, (byte) (st == 1 ? 3 : 11));
            }
        }
    }

    public final void release()
    {
        s = null;
        manager.release();
    }
}
