import javax.microedition.lcdui.Graphics;

// Scene 7: Chinese Boxing at the Forbidden City. Lee shows a sequence of styles; the player repeats
// it from the grid of styles (directions move, 5/OK selects). The first right answer at each step of a
// sequence's length lets a puff of smoke (yanwu) rise and counts a hit when it clears; a wrong or late
// answer is a fist (quan), costs a life and replays a new sequence of that length, whose steps already
// answered right count no more. Sequences grow from 2 to 6 styles; the stage ends after the last one or
// with the last life.
public final class ResultScene
{
    static final String[] STYLES = { "Tiger", "Crane", "Snake", "Mantis", "Monkey", "Dragon" };
    /**
     * Frame counts: each style shown, each answer allowed, the rest between sequences.
     */
    static final int SHOW = 12, ANSWER = 70, REST = 15;

    public SceneManager manager;

    /**
     * Six is the longest sequence.
     */
    int[] sequence = new int[6];
    int length = 2;
    int phase = 2; // 0 showing, 1 answering, 2 resting between sequences
    int step;
    int counted; // steps of this length already counted as hits
    int cursor;
    /**
     * The first sequence comes after one rest.
     */
    int timer = REST;

    public ResultScene(SceneManager sm)
    {
        manager = sm;
        SceneManager.lives = 3;
        for (int i = 0; i < 8; i++)
        {
            // The fist (4) and smoke (5) start off; miss() and select() turn them on.
            if (i != 4 && i != 5) manager.setSpriteState(i, (byte) 1);
        }
    }

    private void newSequence()
    {
        for (int i = 0; i < length; i++) sequence[i] = GameUtil.randomInt(6);
        step = 0;
        phase = 0;
        timer = SHOW;
        manager.setSpriteState(0, (byte) (2 + sequence[0]));
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn) return;
        for (int i = 0; i < 8; i++)
        {
            if (manager.sprites[i].state > 0) manager.sprites[i].update();
        }
        // Each hit is worth 55.
        GameCanvas.lastScore = SceneManager.hits * 55;
        if (SceneManager.lives > 0 && manager.sprites[7].state == 0) manager.setSpriteState(7, (byte) 1);

        timer--;
        // For a shown style's or the rest's last 3 frames Lee returns to pose 1. While answering,
        // his pose stays on the last answer.
        if (timer == 3 && phase != 1) manager.setSpriteState(0, (byte) 1);
        if (phase == 0)
        {
            if (timer > 0) return;
            if (++step < length)
            {
                timer = SHOW;
                manager.setSpriteState(0, (byte) (2 + sequence[step]));
            }
            else
            {
                step = 0;
                phase = 1;
                timer = ANSWER;
            }
        }
        else if (phase == 1)
        {
            // An answer not given in time counts as a wrong one.
            if (timer == 0) miss();
        }
        else if (timer == 0)
        {
            // length passes 6 only after the sequence of 6 is answered.
            if (SceneManager.lives == 0 || length > 6) SceneManager.transitionOn = true;
            else newSequence();
        }
    }

    private void miss()
    {
        manager.setSpriteState(4, (byte) 1);
        manager.setSpriteState(0, (byte) 8);
        SceneManager.lives--;
        manager.setSpriteState(7, (byte) 2);
        phase = 2;
        timer = REST;
    }

    private void select()
    {
        if (cursor != sequence[step])
        {
            miss();
            return;
        }
        manager.setSpriteState(0, (byte) (2 + cursor));
        // Only a step past those already counted lets the smoke rise.
        if (step >= counted)
        {
            counted = step + 1;
            manager.setSpriteState(5, (byte) 1);
        }
        // Each right answer restarts the answer time.
        timer = ANSWER;
        if (++step == length)
        {
            length++;
            counted = 0;
            phase = 2;
            timer = REST;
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

    private void draw(Graphics g, int i, int x, int y)
    {
        if (manager.sprites[i].state <= 0) return;
        manager.sprites[i].paint(g, x, y);
        g.setClip(0, 0, 176, 220);
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        g.setColor(0x802018);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x907050);
        g.fillRect(0, 116, 176, 104);
        draw(g, 1, 36, 24);
        draw(g, 2, 12, 86);
        draw(g, 3, 148, 86);
        draw(g, 0, 72, 68);
        draw(g, 5, 70, 74);
        draw(g, 4, 96, 80);
        for (int i = 0; i < SceneManager.lives; i++) draw(g, 7, 4 + 14 * i, 4);
        if (manager.sprites[7].state == 2) draw(g, 7, 4 + 14 * SceneManager.lives, 4);

        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(GameCanvas.lastScore), 172, 4, Graphics.TOP | Graphics.RIGHT);
        g.setColor(0);
        if (phase == 0 && manager.sprites[0].state > 1) g.drawString(STYLES[sequence[step]], 88, 26, Graphics.TOP | Graphics.HCENTER);
        if (phase == 1) g.drawString((step + 1) + "/" + length, 88, 26, Graphics.TOP | Graphics.HCENTER);
        for (int i = 0; i < 6; i++)
        {
            // Three columns 57 pixels apart, two rows 34 apart.
            int x = 4 + i % 3 * 57, y = 146 + i / 3 * 34;
            if (phase == 1 && i == cursor) draw(g, 6, x, y);
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, 53, 29);
            g.drawString(STYLES[i], x + 27, y + 8, Graphics.TOP | Graphics.HCENTER);
        }
        // The bar shrinks with time left, e.g. timer 35 gives 88 pixels.
        if (phase == 1) g.fillRect(0, 216, timer * 176 / ANSWER, 4);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        if (!manager.finished || SceneManager.transitionOn || phase != 1) return;
        // Left and right wrap within a row: left from column 0 goes to column 2.
        if (key == 4 || key == 52) cursor = cursor % 3 == 0 ? cursor + 2 : cursor - 1;
        else if (key == 6 || key == 54) cursor = cursor % 3 == 2 ? cursor - 2 : cursor + 1;
        else if (key == 2 || key == 50 || key == 8 || key == 56) cursor = (cursor + 3) % 6;
        else if ((key == 10 || key == 53) && manager.sprites[5].state == 0) select();
    }

    public final void release()
    {
        manager.release();
    }
}
