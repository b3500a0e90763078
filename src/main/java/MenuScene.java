/*
 * Runs three rounds of a two-press strike. In phase 0 a marker sweeps the bricks, and 5/OK scores
 * point by the marker's distance from the weak spot. In phase 1 anger and power rise and fall, and
 * 5/OK strikes with their average. Phase 2 shows the result until lee's sprite reaches state 16,
 * which starts the next round. If no key comes in time, strike(0) scores nothing.
 * SceneManager.moreRounds is set at each strike to say whether rounds remain.
 */
import javax.microedition.lcdui.Graphics;

// Scene 8: Brick Breaking. Three rounds: 5/OK fixes the attack point as a marker runs along the
// bricks, then 5/OK strikes as anger and power rise and fall; a round scores point x power.
public final class MenuScene
{
    public SceneManager manager;
    int round;
    int phase;
    int timer;
    int marker;
    /**
     * The weak spot's x, 56 to 155, redrawn each round.
     */
    int weak;
    int point;
    int anger;
    int power;
    int points;

    public MenuScene(SceneManager sm)
    {
        manager = sm;
        sm.sprites[0].offsetX = 68;
        sm.sprites[0].offsetY = 70;
        sm.sprites[1].offsetY = 116;
        newRound();
    }

    private void newRound()
    {
        round++;
        phase = timer = point = anger = power = 0;
        weak = 56 + GameUtil.randomInt(100);
        manager.setSpriteState(0, (byte) 1);
        manager.setSpriteState(1, (byte) 0);
    }

    // 0 -> 100 -> 0 every 200 of v.
    private static int wave(int v)
    {
        // For example, v 50 gives 50, v 100 gives 100, and v 250 gives 50 again.
        return 100 - Math.abs(v % 200 - 100);
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn)
            return;
        SpriteInstance[] s = manager.sprites;
        if (s[0].state == 16)
            newRound();
        timer++;
        if (phase == 0)
        {
            // Sweeps x 46 to 166 and back every 40 frames; it reaches 166 at timer 20.
            marker = 46 + wave(5 * timer) * 6 / 5;
            // After 70 frames with no press, the round scores 0.
            if (timer > 70)
                strike(0);
        }
        else if (phase == 1)
        {
            // Both are full together at timer 20, 60 and 100 in rounds 1, 2 and 3.
            anger = wave(5 * timer);
            // Power's period stretches by 1, 3 and 5 times in rounds 1 to 3.
            power = wave(5 * timer / (2 * round - 1));
            if (timer > 110)
                strike(0);
        }
        for (int i = 0; i < 2; i++)
        {
            if (s[i].state > 0)
                s[i].update();
        }
    }

    private void strike(int strength)
    {
        phase = 2;
        // For example, point 100 at strength 100 gives 250 points.
        points = point * strength / 40;
        GameCanvas.lastScore += points;
        SceneManager.moreRounds = round < 3;
        manager.sprites[1].offsetX = marker - 12;
        manager.setSpriteState(1, (byte) 1);
        manager.setSpriteState(0, (byte) 7);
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
        g.setColor(0x90c0f0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xe0e0d0);
        for (int x = 8; x < 176; x += 40)
            g.fillRect(x, 20, 12, 172);
        g.fillRect(0, 10, 176, 12);
        g.setColor(0xb04020);
        // One brick breaks per 20 points from the top, so 200 or more breaks all ten.
        int broken = phase == 2 ? points / 20 : 0;
        for (int i = broken; i < 10; i++)
            g.fillRect(46, 130 + 6 * i, 120, 5);
        g.setColor(0xffff00);
        g.drawLine(weak, 130, weak, 135);
        SpriteInstance[] s = manager.sprites;
        for (int i = 0; i < 2; i++)
        {
            if (s[i].state > 0)
                s[i].paint(g, s[i].offsetX, s[i].offsetY);
        }
        g.setClip(0, 0, 176, 220);
        GameUtil.drawCursor(g, marker, 128, 1, 0xffffff);
        g.setColor(0xff0000);
        g.fillRect(4, 198, anger, 6);
        g.setColor(0x0000ff);
        g.fillRect(4, 208, power, 6);
        g.setColor(0);
        g.drawRect(4, 198, 100, 6);
        g.drawRect(4, 208, 100, 6);
        g.drawString(round + "/3", 4, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("" + GameCanvas.lastScore, 172, 2, Graphics.TOP | Graphics.RIGHT);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        if (!manager.finished || SceneManager.transitionOn || key != 53 && key != 10)
            return;
        if (phase == 0)
        {
            // Each pixel off the weak spot costs 3: 10 px gives 70, and 34 px or more gives 0.
            point = Math.max(0, 100 - 3 * Math.abs(marker - weak));
            phase = 1;
            timer = 0;
            manager.setSpriteState(0, (byte) 2);
        }
        else if (phase == 1)
            strike((anger + power) / 2);
    }

    public final void release()
    {
        manager.release();
    }
}
