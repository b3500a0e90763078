/*
 * Runs a reflex stage over SceneManager's shared sprite array: slots 2 and 4 to 7 hold gladiators,
 * slot 3 plays the revival effect, 0 is lee, 1 the life icon and 8 the strike effect. The keys
 * array is the scene's own state, and a gladiator is in play exactly while its entry is nonzero.
 * Each frame, update first finishes or starts a revival, then advances every gladiator and charges
 * lives. It ends the stage once nothing is in play or rising and no revivals remain. handleKey
 * clears entries by digit, and paint draws the digits over the sprites.
 */
import javax.microedition.lcdui.Graphics;

// Scene 6: Jeet Kune Do at the Rome Arena. Gladiators revive from the sand one at a time (kulou2;
// each revival takes one from SceneManager.revivalsLeft) and come at lee, kulou from the left and kulour from
// the right, each showing a number key. Pressing it strikes that gladiator (beiji): the sooner, the
// more it scores; a key no gladiator shows makes lee miss. One that reaches lee costs a life; the last
// life ends the stage (lee's pose 6), and so does the last gladiator.
public final class BonusScene
{
    public SceneManager manager;

    /**
     * Digit 1..9 that each gladiator slot shows, or 0 when that slot is empty; indices 0, 1 and 3
     * stay 0, so loops over 2..7 pass over them.
     */
    int[] keys = new int[8];
    /**
     * Slot whose revival effect is playing, or -1; only one revival runs at a time.
     */
    int rising = -1;
    /**
     * Frames left before the next revival attempt.
     */
    int spawnTimer = 10;

    public BonusScene(SceneManager sm)
    {
        manager = sm;
        SceneManager.lives = 3;
        SceneManager.revivalsLeft = 20;
        // Left slots 2 to 4 start at x 0 and right slots 5 to 7 at x 152; i % 3 spreads each side
        // over rows 92, 108 and 124 (slot 3 at 92, 4 at 108, 2 at 124). Slot 3 is placed too but
        // only serves as the effect.
        for (int i = 2; i < 8; i++)
        {
            SpriteInstance s = manager.sprites[i];
            s.anchorX = s.offsetX = i < 5 ? 0 : 152;
            s.anchorY = s.offsetY = 92 + i % 3 * 16;
        }
        manager.setSpriteState(0, (byte) 1);
        manager.setSpriteState(1, (byte) 1);
    }

    /**
     * Draws 1..9 and retries until no slot shows the same digit, so one key press matches at most
     * one gladiator; with at most five slots in play at least four digits are free, so the retry
     * ends.
     */
    private int newKey()
    {
        int k = 1 + GameUtil.randomInt(9);
        for (int i = 2; i < 8; i++)
        {
            if (keys[i] == k) return newKey();
        }
        return k;
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn) return;
        SpriteInstance[] s = manager.sprites;
        for (int i = 0; i < 9; i++)
        {
            if (s[i].state > 0) s[i].update();
        }
        // Sprite 1 returns to state 0 after its loss animation; restarting it keeps the icon shown
        // while lives remain.
        if (SceneManager.lives > 0 && s[1].state == 0) manager.setSpriteState(1, (byte) 1);
        // Hides the strike effect once lee is back in pose 1.
        if (s[0].state == 1) manager.setSpriteState(8, (byte) 0);
        // After the last life is lost nothing else moves.
        if (s[0].state == 6) return;

        // The revival is done when the effect sprite is back in state 0: the gladiator gets its
        // digit, and the next wait shrinks with the revivals left, e.g. 20 gives 14 frames and 0
        // gives 4.
        if (rising >= 0 && s[3].state == 0)
        {
            keys[rising] = newKey();
            manager.setSpriteState(rising, (byte) 1);
            rising = -1;
            spawnTimer = 4 + SceneManager.revivalsLeft / 2;
        }
        else if (rising < 0 && SceneManager.revivalsLeft > 0 && --spawnTimer <= 0)
        {
            // A pick that lands on slot 3 or on a busy slot starts nothing; spawnTimer is already
            // at or below 0, so the next frame tries again.
            int i = 2 + GameUtil.randomInt(6);
            if (i != 3 && keys[i] == 0 && s[i].state == 0)
            {
                rising = i;
                s[i].offsetX = s[i].anchorX;
                s[3].offsetX = s[i].anchorX;
                s[3].offsetY = s[i].anchorY;
                manager.setSpriteState(3, (byte) 1);
            }
        }

        boolean busy = rising >= 0;
        // Speed grows as revivals are used: 20 left gives 1 px a frame, 13 gives 2, 6 or fewer
        // give 3.
        int speed = 1 + (20 - SceneManager.revivalsLeft) / 7;
        for (int i = 2; i < 8; i++)
        {
            if (keys[i] == 0) continue;
            busy = true;
            s[i].offsetX += i < 5 ? speed : -speed;
            // Left gladiators reach lee at x 48 and right ones at x 104; until then they keep
            // walking.
            if (i < 5 ? s[i].offsetX < 48 : s[i].offsetX > 104) continue;
            keys[i] = 0;
            // Slot 2 goes to pose 4 instead of vanishing. The loop goes on, so several gladiators
            // can cost lives in one frame until lives run out.
            manager.setSpriteState(i, (byte) (i == 2 ? 4 : 0));
            SceneManager.lives--;
            manager.setSpriteState(1, (byte) 2);
            s[0].waiting = true;
            if (SceneManager.lives == 0)
            {
                manager.setSpriteState(0, (byte) 6);
                return;
            }
            manager.setSpriteState(0, (byte) 5);
        }
        // busy also counts a running revival, so the stage cannot end between the last revival
        // starting and its gladiator appearing.
        if (!busy && SceneManager.revivalsLeft == 0) SceneManager.transitionOn = true;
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
        SpriteInstance[] s = manager.sprites;
        g.setClip(0, 0, 176, 220);
        g.setColor(0xA07850);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xE0C890);
        g.fillRect(0, 120, 176, 100);
        for (int i = 2; i < 8; i++) draw(g, i, s[i].offsetX, s[i].offsetY);
        // lee is always drawn at the fixed spot 72, 100; only the gladiators move.
        draw(g, 0, 72, 100);
        draw(g, 8, s[8].offsetX, s[8].offsetY);
        for (int i = 0; i < SceneManager.lives; i++) draw(g, 1, 4 + 14 * i, 4);
        // lives was already reduced, so this draws the lost icon in the first empty place while
        // its loss animation (state 2) plays.
        if (s[1].state == 2) draw(g, 1, 4 + 14 * SceneManager.lives, 4);

        for (int i = 2; i < 8; i++)
        {
            if (keys[i] == 0) continue;
            g.setColor(0xFFFFFF);
            // White label box 12 x 14 above the gladiator, with the digit centred at offsetX + 12.
            g.fillRect(s[i].offsetX + 6, s[i].offsetY - 16, 12, 14);
            g.setColor(0);
            g.drawString(String.valueOf(keys[i]), s[i].offsetX + 12, s[i].offsetY - 16, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(GameCanvas.lastScore), 172, 4, Graphics.TOP | Graphics.RIGHT);
        g.drawString(String.valueOf(SceneManager.revivalsLeft), 88, 4, Graphics.TOP | Graphics.HCENTER);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        SpriteInstance[] s = manager.sprites;
        // Only the digit keys strike: codes 49..57, for '1'..'9', where key - 48 gives the digit.
        // Input is refused while lee is still waiting from an earlier strike or hit, or after the
        // last life.
        if (!manager.finished || SceneManager.transitionOn || key < 49 || key > 57 || s[0].waiting || s[0].state == 6) return;
        // Set before the search, so a miss also blocks further keys until waiting is cleared.
        s[0].waiting = true;
        for (int i = 2; i < 8; i++)
        {
            if (keys[i] != key - 48) continue;
            keys[i] = 0;
            // The bonus is the distance still left to lee. A gladiator struck at its start (x 0 or
            // 152) gives 250 + 48 = 298; one struck at x 47 gives 251.
            GameCanvas.lastScore += 250 + (i < 5 ? 48 - s[i].offsetX : s[i].offsetX - 104);
            s[8].offsetX = s[i].offsetX;
            s[8].offsetY = s[i].offsetY + 8;
            manager.setSpriteState(8, (byte) 1);
            manager.setSpriteState(i, (byte) (i == 2 ? 3 : 0));
            // lee takes pose 2 for a left gladiator and pose 3 for a right one.
            manager.setSpriteState(0, (byte) (i < 5 ? 2 : 3));
            return;
        }
        // No slot shows that digit, so lee takes pose 4, the miss.
        manager.setSpriteState(0, (byte) 4);
    }

    public final void release()
    {
        manager.release();
    }
}
