/*
 * Runs a ring puzzle on a 3 x 8 grid of kinds: the player rotates one ring at a time while a line
 * sweeps the slots clockwise. update advances the line and clears and scores a matching radius
 * once each time the line enters a slot. After the clear effect (sprite 1) ends, it refills empty
 * places and redeals rings until playable holds. handleKey selects and rotates rings and holds the
 * fast sweep, and handleKeyRelease ends it; the stage ends when timeLeft runs out.
 */
import javax.microedition.lcdui.Graphics;

// Scene 12: Taiji. Rings of jade around a centre; the power line sweeps round and eliminates
// a radius whose jades are all of one kind. When no kind stands in all three rings, no turn can
// line one up, and one ring is dealt again.
public final class CreditsScene
{
    public SceneManager manager;

    public static final int RINGS = 3;
    public static final int SLOTS = 8;
    public static final int KINDS = 3;
    public static final int CX = 88;
    public static final int CY = 112;
    public static final int TIME = 630;
    public static final int[] COLOURS = { 0x40c060, 0xf0f0e0, 0xd04040 };

    // Kind of the jade at ring r, slot s; -1 while an eliminated place waits for a new one.
    public int[][] jades = new int[RINGS][SLOTS];
    /**
     * Index of the ring the keys rotate, 0 innermost.
     */
    public int ring;
    // The line's angle in degrees, clockwise from twelve o'clock.
    public int angle;
    /**
     * True while 5/OK is held: the line then turns 10 degrees a frame instead of 2.
     */
    public boolean fast;
    public int timeLeft = TIME;
    /**
     * Slot the line was in last frame; a match is tested only when this changes, so each slot is
     * checked once per pass.
     */
    public int lastSlot = -1;
    /**
     * Slot of the latest clear, where the effect sprite is drawn.
     */
    public int effectSlot;

    public CreditsScene(SceneManager sm)
    {
        manager = sm;
        for (int r = 0; r < RINGS; r++)
        {
            for (int s = 0; s < SLOTS; s++)
            {
                jades[r][s] = GameUtil.randomInt(KINDS);
            }
        }
        // Rerolls only ring 0 until no radius matches, so nothing is cleared the moment play
        // starts.
        for (int s = 0; s < SLOTS; s++)
        {
            while (uniform(s)) jades[0][s] = GameUtil.randomInt(KINDS);
        }
        manager.setSpriteState(0, (byte) 1);
    }

    public final boolean uniform(int s)
    {
        // The -1 test on ring 0 suffices: if it passes, the equality chain means the other two
        // rings are not -1 either.
        return jades[0][s] >= 0 && jades[0][s] == jades[1][s] && jades[1][s] == jades[2][s];
    }

    // True while some kind stands in every ring, so that turning the rings can line it up.
    public final boolean playable()
    {
        // Bit k of common means kind k appears in every ring so far; it starts with all three bits
        // set. Example: ring kinds 011, 110 and 111 leave 010, kind 1, so the grid is playable.
        // update calls this only after empty places are refilled.
        int common = (1 << KINDS) - 1;
        for (int r = 0; r < RINGS; r++)
        {
            int kinds = 0;
            for (int s = 0; s < SLOTS; s++) kinds |= 1 << jades[r][s];
            common &= kinds;
        }
        return common != 0;
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn) return;
        manager.sprites[0].update();
        if (manager.sprites[1].state > 0)
        {
            manager.sprites[1].update();
        }
        else
        {
            // Runs only while no clear effect plays, so a cleared radius stays empty until the
            // effect finishes.
            for (int r = 0; r < RINGS; r++)
            {
                for (int s = 0; s < SLOTS; s++)
                {
                    if (jades[r][s] < 0) jades[r][s] = GameUtil.randomInt(KINDS);
                }
            }
            // Redeals a whole random ring each pass; the loop stops as soon as some kind is common
            // to all three rings again.
            while (!playable())
            {
                int[] row = jades[GameUtil.randomInt(RINGS)];
                for (int s = 0; s < SLOTS; s++) row[s] = GameUtil.randomInt(KINDS);
            }
        }
        // At 2 degrees a frame a full turn takes 180 frames; at 10 it takes 36.
        angle = (angle + (fast ? 10 : 2)) % 360;
        // 45 degrees per slot, so slot 0 covers 0..44 degrees and slot 7 covers 315..359.
        int s = angle / (360 / SLOTS);
        if (s != lastSlot)
        {
            lastSlot = s;
            if (uniform(s))
            {
                // Setting the places to -1 keeps uniform false for this slot until the refill.
                for (int r = 0; r < RINGS; r++) jades[r][s] = -1;
                GameCanvas.lastScore += 50;
                effectSlot = s;
                // Sprite 1's state is set directly here; while it is above 0, refills wait.
                manager.sprites[1].state = 1;
                manager.sprites[1].setAction(1);
                manager.setSpriteState(0, (byte) 2);
            }
        }
        // 630 frames, shown as timeLeft / 14 seconds.
        if (--timeLeft <= 0) SceneManager.transitionOn = true;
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

    /**
     * Slot s lies s * 45 degrees clockwise from twelve o'clock on a circle of radius 24, 44 or 64.
     * Sine gives x, and minus cosine gives y because screen y grows downwards. Example: ring 0,
     * slot 2 is at 88 + 24 = 112, 112.
     */
    public final int slotX(int r, int s)
    {
        return CX + (int) (Math.sin(Math.toRadians(s * 360 / SLOTS)) * (24 + 20 * r));
    }

    public final int slotY(int r, int s)
    {
        return CY - (int) (Math.cos(Math.toRadians(s * 360 / SLOTS)) * (24 + 20 * r));
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        g.setColor(0x203048);
        g.fillRect(0, 0, 176, 220);
        for (int r = 0; r < RINGS; r++)
        {
            int d = 24 + 20 * r;
            g.setColor(r == ring ? 0xf0d040 : 0x506070);
            g.drawArc(CX - d, CY - d, 2 * d, 2 * d, 0, 360);
            for (int s = 0; s < SLOTS; s++)
            {
                if (jades[r][s] < 0) continue;
                g.setColor(COLOURS[jades[r][s]]);
                g.fillArc(slotX(r, s) - 7, slotY(r, s) - 7, 14, 14, 0, 360);
            }
        }
        double a = Math.toRadians(angle);
        g.setColor(fast ? 0xff8000 : 0xffff80);
        // The line is 76 px long, reaching past the outer ring at 64.
        g.drawLine(CX, CY, CX + (int) (Math.sin(a) * 76), CY - (int) (Math.cos(a) * 76));
        manager.sprites[0].paint(g, 4, 4);
        if (manager.sprites[1].state > 0)
        {
            // The effect always shows on the middle ring of the cleared slot.
            manager.sprites[1].paint(g, slotX(1, effectSlot) - 10, slotY(1, effectSlot) - 10);
        }
        g.setClip(0, 0, 176, 220);
        GameCanvas.fontSet.drawText(g, String.valueOf(GameCanvas.lastScore), 172, 4, 8);
        GameCanvas.fontSet.drawText(g, String.valueOf(timeLeft / 14), 172, 18, 8);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        if (!manager.finished || SceneManager.transitionOn) return;
        // Up moves the selection outwards and down inwards, both stopping at the end rings.
        if (key == 2 || key == 50)
        {
            if (ring < RINGS - 1) ring++;
        }
        else if (key == 8 || key == 56)
        {
            if (ring > 0) ring--;
        }
        else if (key == 4 || key == 52 || key == 6 || key == 54)
        {
            int[] row = jades[ring];
            // Right shifts every jade to the next slot, clockwise, with the last wrapping to slot
            // 0; left does the reverse.
            if (key == 6 || key == 54)
            {
                int t = row[SLOTS - 1];
                System.arraycopy(row, 0, row, 1, SLOTS - 1);
                row[0] = t;
            }
            else
            {
                int t = row[0];
                System.arraycopy(row, 1, row, 0, SLOTS - 1);
                row[SLOTS - 1] = t;
            }
        }
        else if (key == 53 || key == 10)
        {
            fast = true;
        }
    }

    public final void handleKeyRelease(int key)
    {
        if (key == 53 || key == 10) fast = false;
    }

    public final void release()
    {
        manager.release();
    }
}
