/*
 * Runs peg solitaire on 15 holes in a triangle, stored row by row in pegs. The direction keys move
 * the cursor (row, col). select() picks a chessman up, puts it back or completes a jump, which
 * scores 250, and it ends the round once no jump is left. update() also ends the round when the
 * timer reaches zero.
 */
import javax.microedition.lcdui.Graphics;

// Scene 11: Chess on Mind at the Great Wall. Peg solitaire on a triangle of 15 holes (5 rows);
// jump a chessman over a neighbour into an empty hole to remove it. Best: one left, in hole 4.
public final class ShopScene
{
    public SceneManager manager;

    // A chessman in each hole, row by row (row r holds r + 1 holes).
    boolean[] pegs = new boolean[15];
    // The cursor's hole.
    int row = 4, col = 2;
    // The hole of the chessman picked up, or -1.
    int held = -1;
    int left = 14;
    // Play time left, in frames (50 s).
    int timer = 700;
    boolean over;

    public ShopScene(SceneManager sm)
    {
        manager = sm;
        // Hole 12 (row 4, column 2) starts empty; it is the hole under the cursor's start.
        for (int i = 0; i < 15; i++) pegs[i] = i != 12;
        manager.setSpriteState(0, (byte) 1);
        manager.setSpriteState(1, (byte) 1);
    }

    /**
     * Row r starts after 1 + 2 + ... + r holes, so hole(4, 2) = 10 + 2 = 12.
     */
    private static int hole(int r, int c)
    {
        return r * (r + 1) / 2 + c;
    }

    /**
     * Rows of length 1, 2, 3 ... are stripped off until the rest fits: for i = 7 this leaves 1
     * after rows 1 to 3, so the hole is row 3, column 1.
     */
    private static int rowOf(int i)
    {
        int r = 0;
        while (i > r) i -= ++r;
        return r;
    }

    /**
     * Holes are 28 pixels apart, and each row shifts 14 left, so row 4 spans x 32 to 144.
     */
    private static int x(int r, int c)
    {
        return 88 + (2 * c - r) * 14;
    }

    private static int y(int r)
    {
        return 44 + r * 26;
    }

    // The hole jumped over from a into b, or -1 when that is no jump.
    private int jump(int a, int b)
    {
        int ar = rowOf(a), br = rowOf(b);
        int ac = a - hole(ar, 0);
        int dr = br - ar, dc = b - hole(br, 0) - ac;
        // A jump moves two holes along a row, a column or the diagonal where both change together.
        // So dr and dc must be even, not of opposite sign and at most 2, and the destination must
        // be empty. From 12 (4, 2) to 3 (2, 0), the jumped hole is hole(3, 1) = 7.
        if (!pegs[a] || pegs[b] || ((dr | dc) & 1) != 0 || dr * dc < 0 || dr * dr > 4 || dc * dc > 4) return -1;
        int m = hole(ar + dr / 2, ac + dc / 2);
        return pegs[m] ? m : -1;
    }

    private boolean canJump()
    {
        for (int a = 0; a < 15; a++)
            for (int b = 0; b < 15; b++)
                if (jump(a, b) >= 0) return true;
        return false;
    }

    // Lee's pose 2 (won) or 3 (lost) ends the stage through SpriteInstance.
    private void end()
    {
        over = true;
        held = -1;
        // A single chessman left scores 1100 in hole 4, the middle of row 2, and 500 elsewhere.
        if (left == 1) GameCanvas.lastScore += pegs[4] ? 1100 : 500;
        manager.setSpriteState(0, (byte) (left == 1 ? 2 : 3));
    }

    private void select()
    {
        int h = hole(row, col);
        if (held < 0)
        {
            if (pegs[h])
            {
                held = h;
                manager.setSpriteState(2, (byte) 1);
            }
        }
        else if (h == held)
        {
            held = -1;
            manager.setSpriteState(2, (byte) 0);
        }
        else
        {
            int m = jump(held, h);
            if (m < 0) return;
            pegs[held] = pegs[m] = false;
            pegs[h] = true;
            held = -1;
            left--;
            GameCanvas.lastScore += 250;
            int r = rowOf(m);
            // Sprite 2 moves over the removed chessman's hole in state 5, and paint() draws it
            // there while nothing is held.
            manager.sprites[2].offsetX = x(r, m - hole(r, 0)) - 8;
            manager.sprites[2].offsetY = y(r) - 8;
            manager.setSpriteState(2, (byte) 5);
            if (!canJump()) end();
        }
    }

    public final void update()
    {
        if (!manager.finished) return;
        // Once over is set, neither this line nor handleKey can reach end() again, so each round
        // ends only once.
        if (!over && --timer == 0) end();
        for (int i = 0; i < 3; i++)
            if (manager.sprites[i].state > 0) manager.sprites[i].update();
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
        SpriteInstance[] s = manager.sprites;
        g.setClip(0, 0, 176, 220);
        g.setColor(0x705838);
        g.fillRect(0, 0, 176, 220);
        if (s[1].state > 0) s[1].paint(g, x(row, col) - 11, y(row) - 11);
        int seq = manager.sheet.indexOfSequence(s[2].actionSlot, 2);
        for (int r = 0; r < 5; r++)
            for (int c = 0; c <= r; c++)
            {
                g.setClip(0, 0, 176, 220);
                g.setColor(0x302010);
                g.fillArc(x(r, c) - 7, y(r) - 7, 14, 14, 0, 360);
                // The held chessman is left out of its hole and drawn 6 pixels higher at the
                // cursor.
                if (pegs[hole(r, c)] && hole(r, c) != held) manager.sheet.paint(g, x(r, c) - 8, y(r) - 8, s[2].actionSlot, seq, 0);
            }
        if (held >= 0) s[2].paint(g, x(row, col) - 8, y(row) - 14);
        else if (s[2].state == 5) s[2].paint(g, s[2].offsetX, s[2].offsetY);
        s[0].paint(g, 8, 164);
        g.setClip(0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        // Adding 13 rounds the countdown up: 700 frames show 50, and the last frame shows 1.
        g.drawString(String.valueOf((timer + 13) / 14), 4, 4, 20);
        g.drawString(String.valueOf(GameCanvas.lastScore), 172, 4, 24);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        if (!manager.finished || over) return;
        switch (key)
        {
            case 2:
            case 50:
                if (row > 0) row--;
                // A move up to a shorter row pulls col back inside it; lower rows are longer, so a
                // move down needs no such check.
                if (col > row) col = row;
                break;
            case 8:
            case 56:
                if (row < 4) row++;
                break;
            case 4:
            case 52:
                if (col > 0) col--;
                break;
            case 6:
            case 54:
                if (col < row) col++;
                break;
            case 10:
            case 53:
                select();
                break;
        }
    }

    public final void release()
    {
        manager.release();
    }
}
