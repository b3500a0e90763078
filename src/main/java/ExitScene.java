/*
 * Runs a sliding-block puzzle on a grid of 4 columns and 5 rows, keeping block positions in pos as
 * row and column pairs. handleKey either moves a free cursor or, while a block is held, slides
 * that block one cell. Each accepted slide goes through step, which counts it, checks for the win
 * and otherwise saves pos to record 17. A stage left unfinished therefore resumes where it was.
 * update only counts down the time limit.
 */
import javax.microedition.lcdui.Graphics;

// Scene 13: Sliding Block Puzzle at Easter Island (Hua Rong Dao). Blocks in a frame of 4 x 5 cells;
// slide your block (block 0, 2 x 2) to the exit at the bottom middle. Fewer steps score more.
public final class ExitScene
{
    public SceneManager manager;

    // Row and column of each block's top-left cell at the start.
    private static final byte[] START = { 0, 1, 1, 0, 0, 0, 0, 3, 1, 3, 2, 1, 3, 0, 3, 1, 3, 2, 3, 3, 4, 3 };
    /**
     * Height and width in cells of each of the 11 blocks, indexed like START's pairs.
     */
    private static final byte[] H = { 2, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1 };
    private static final byte[] W = { 2, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1 };

    // The blocks' cells as in START, then the steps taken (two bytes): record 17 while in progress.
    byte[] pos = new byte[24];
    int steps;
    // The cursor's cell.
    int row = 2, col = 0;
    // The block picked up, or -1.
    int held = -1;
    // Play time left, in frames (60 s).
    int timer = 840;
    /**
     * Set on a win or a timeout; stops input and the timer.
     */
    boolean over;

    public ExitScene(SceneManager sm)
    {
        manager = sm;
        byte[] kept = GameCanvas.recordStore.readRecord(17);
        // backupChoice forces a fresh start even when a saved game exists; otherwise the step
        // count is read back big-endian from bytes 22 and 23.
        if (kept == null || manager.world.backupChoice) kept = START;
        else steps = (kept[22] & 255) << 8 | kept[23] & 255;
        // START is copied into pos rather than used directly, so moves never change it.
        System.arraycopy(kept, 0, pos, 0, 22);
    }

    /**
     * Scans all 11 blocks and returns the first one covering the cell, or -1 for an empty cell.
     */
    private int blockAt(int r, int c)
    {
        for (int b = 0; b < 11; b++)
            if (r >= pos[2 * b] && r < pos[2 * b] + H[b] && c >= pos[2 * b + 1] && c < pos[2 * b + 1] + W[b]) return b;
        return -1;
    }

    /**
     * Moves block b one cell if it stays inside the 5 x 4 frame and every target cell is empty or
     * already its own. The own-cell case lets a 2-cell block move along its length. Returns
     * whether it moved.
     */
    private boolean slide(int b, int dr, int dc)
    {
        int r = pos[2 * b] + dr, c = pos[2 * b + 1] + dc;
        if (r < 0 || c < 0 || r + H[b] > 5 || c + W[b] > 4) return false;
        for (int i = r; i < r + H[b]; i++)
            for (int j = c; j < c + W[b]; j++)
                if (blockAt(i, j) != b && blockAt(i, j) >= 0) return false;
        pos[2 * b] = (byte) r;
        pos[2 * b + 1] = (byte) c;
        return true;
    }

    private void step()
    {
        steps++;
        // Block 0 at row 3, column 1 covers rows 3-4 and columns 1-2, the exit. Score: 20 steps
        // give 5000 - 1000 = 4000, and 90 or more give the floor of 500.
        if (pos[0] == 3 && pos[1] == 1)
        {
            over = true;
            held = -1;
            GameCanvas.lastScore = Math.max(500, 5000 - 50 * steps);
            GameCanvas.recordStore.writeRecord(17, new byte[0]);
            SceneManager.transitionOn = true;
            return;
        }
        // Steps are saved big-endian in two bytes.
        pos[22] = (byte) (steps >> 8);
        pos[23] = (byte) steps;
        GameCanvas.recordStore.writeRecord(17, pos);
    }

    public final void update()
    {
        if (!manager.finished || over) return;
        // 840 frames, shown as 60 seconds; a timeout gives no score here.
        if (--timer == 0)
        {
            over = true;
            held = -1;
            SceneManager.transitionOn = true;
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
        g.setColor(0x406080);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x604830);
        g.fillRect(18, 20, 140, 172);
        g.setColor(0x201810);
        g.fillRect(24, 26, 128, 160);
        // The gap under columns 1 and 2 (x 56 to 120) marks the exit.
        g.fillRect(56, 186, 64, 6);
        for (int b = 0; b < 11; b++)
        {
            // The held block is white, block 0 red, the larger blocks green and the 1 x 1 blocks
            // tan.
            g.setColor(b == held ? 0xFFFFFF : b == 0 ? 0xC04030 : H[b] + W[b] > 2 ? 0x50A050 : 0xC0A060);
            g.fillRect(25 + pos[2 * b + 1] * 32, 27 + pos[2 * b] * 32, W[b] * 32 - 2, H[b] * 32 - 2);
        }
        g.setColor(0xFFFF00);
        g.drawRect(24 + col * 32, 26 + row * 32, 31, 31);
        g.setColor(0xFFFFFF);
        // Adding 13 rounds up, so 840 shows 60 and the last frame still shows 1. Anchors 20 and 24
        // are TOP|LEFT and TOP|RIGHT.
        g.drawString(String.valueOf((timer + 13) / 14), 4, 4, 20);
        g.drawString(String.valueOf(steps), 172, 4, 24);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        if (!manager.finished || over) return;
        int dr = 0, dc = 0;
        switch (key)
        {
            case 2:
            case 50:
                dr = -1;
                break;
            case 8:
            case 56:
                dr = 1;
                break;
            case 4:
            case 52:
                dc = -1;
                break;
            case 6:
            case 54:
                dc = 1;
                break;
            case 10:
            case 53:
                // OK picks up the block under the cursor or drops the held one; on an empty cell
                // blockAt gives -1, so nothing is held.
                held = held < 0 ? blockAt(row, col) : -1;
                return;
            default:
                return;
        }
        if (held < 0)
        {
            // Without a held block the cursor moves freely, clamped to the grid.
            row = Math.max(0, Math.min(4, row + dr));
            col = Math.max(0, Math.min(3, col + dc));
        }
        else if (slide(held, dr, dc))
        {
            // The cursor follows the slid block so it stays on it; a refused slide neither moves
            // nor counts.
            row += dr;
            col += dc;
            step();
        }
    }

    public final void release()
    {
        manager.release();
    }
}
