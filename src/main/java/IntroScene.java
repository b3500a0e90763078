/*
 * Runs a match-three board that feeds a pushing contest. handleKey moves the cursor or swaps the
 * selected charm with a neighbour. removeLines uses findLines to mark lines, then scores them and
 * sets SceneManager.nextPhase to 2. When nextPhase reaches 3, update drops the survivors, refills
 * each column and calls removeLines again, so cascades keep going. A swap that makes no line goes
 * to phase 1 and is undone after 4 frames. Charms removed build energy, which update spends on
 * lee's push states. The scene ends when timeLeft runs out or lee's offsetX goes below 0.
 */
import javax.microedition.lcdui.Graphics;

// Scene 10: Pushing Hands. Swap neighbouring charms to string three or more together; the
// charms removed give lee the energy to push the opponent back, who pushes back in turn.
// SceneManager.nextPhase is the board's phase: 0 play, 1 a swap about to be undone,
// 2 lines being removed (texiao3), 3 refill (set by texiao3's end).
public final class IntroScene
{
    public SceneManager manager;

    public static final int COLS = 7;
    public static final int ROWS = 6;
    public static final int KINDS = 5;
    /**
     * Board's top-left corner in pixels; each cell is 20 px square.
     */
    public static final int BX = 18;
    public static final int BY = 94;
    /**
     * Frames of play; paint shows timeLeft/14, which is 45 at the start.
     */
    public static final int TIME = 630;
    /**
     * Energy spent per push; the energy bar is full at this value.
     */
    public static final int PUSH = 9;
    public static final int[] COLOURS = { 0xe04040, 0x40c040, 0x4060e0, 0xe0d040, 0xc060e0 };

    // Kind of the charm at row y, column x; marked: in a line, to be removed at the refill.
    public int[][] board = new int[ROWS][COLS];
    public boolean[][] marked = new boolean[ROWS][COLS];
    public int cx;
    public int cy;
    public boolean selected;
    /**
     * The neighbour cell of the last swap, kept so phase 1 can swap it back.
     */
    public int swapX;
    public int swapY;
    public int undoTimer;
    /**
     * Removal waves since the player's last swap; it multiplies the score of each wave.
     */
    public int chain;
    public int energy;
    public int timeLeft = TIME;
    public int pushTimer;

    public IntroScene(SceneManager sm)
    {
        manager = sm;
        for (int y = 0; y < ROWS; y++)
        {
            for (int x = 0; x < COLS; x++)
            {
                do
                {
                    board[y][x] = GameUtil.randomInt(KINDS);
                }
                // Only cells to the left and above are filled yet, so checking those two runs is
                // enough to start the board with no line.
                while (x > 1 && board[y][x - 1] == board[y][x] && board[y][x - 2] == board[y][x]
                        || y > 1 && board[y - 1][x] == board[y][x] && board[y - 2][x] == board[y][x]);
            }
        }
        manager.sprites[0].anchorX = manager.sprites[0].offsetX = 72;
        manager.sprites[0].anchorY = manager.sprites[0].offsetY = 30;
        manager.setSpriteState(0, (byte) 2);
        manager.setSpriteState(1, (byte) 1);
    }

    // Marks every charm in a line of three or more; gives how many.
    public final int findLines()
    {
        int n = 0;
        for (int y = 0; y < ROWS; y++)
        {
            for (int x = 0; x < COLS; x++)
            {
                int k = board[y][x];
                int h = 1;
                while (x + h < COLS && board[y][x + h] == k) h++;
                int v = 1;
                while (y + v < ROWS && board[y + v][x] == k) v++;
                for (int i = 0; h > 2 && i < h; i++) marked[y][x + i] = true;
                for (int i = 0; v > 2 && i < v; i++) marked[y + i][x] = true;
            }
        }
        for (int y = 0; y < ROWS; y++)
        {
            for (int x = 0; x < COLS; x++)
            {
                if (marked[y][x]) n++;
            }
        }
        return n;
    }

    // Scores the lines found, if any, and starts their removal (texiao3); gives whether there were any.
    public final boolean removeLines()
    {
        int n = findLines();
        if (n == 0) return false;
        chain++;
        energy += n;
        // For example, three charms in the first wave score 360, and four in the cascade after it
        // score 4*120*2 = 960.
        GameCanvas.lastScore += n * 120 * chain;
        manager.sprites[2].state = 1;
        manager.sprites[2].setAction(1);
        SceneManager.nextPhase = 2;
        return true;
    }

    public final void swap(int x, int y, int x2, int y2)
    {
        int t = board[y][x];
        board[y][x] = board[y2][x2];
        board[y2][x2] = t;
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn) return;
        SpriteInstance lee = manager.sprites[0];
        lee.update();
        manager.sprites[1].update();
        if (manager.sprites[2].state > 0) manager.sprites[2].update();
        // undoTimer is decremented only in phase 1, because of the short-circuit.
        if (SceneManager.nextPhase == 1 && --undoTimer == 0)
        {
            swap(cx, cy, swapX, swapY);
            SceneManager.nextPhase = 0;
        }
        else if (SceneManager.nextPhase == 3)
        {
            for (int x = 0; x < COLS; x++)
            {
                // Compacts the column from the bottom: unmarked charms are copied down to `to`,
                // every mark is cleared, and the cells left at the top get random charms. With
                // only row 5 marked, rows 0 to 4 move to rows 1 to 5 and row 0 is new.
                int to = ROWS - 1;
                for (int y = ROWS - 1; y >= 0; y--)
                {
                    if (!marked[y][x]) board[to--][x] = board[y][x];
                    marked[y][x] = false;
                }
                while (to >= 0) board[to--][x] = GameUtil.randomInt(KINDS);
            }
            SceneManager.nextPhase = 0;
            // chain is not reset here, so each cascade scores more than the wave before it.
            removeLines();
        }
        if (lee.state == 2 || lee.state == 3)
        {
            // With enough energy and lee's offsetX under 120, lee takes state 6 or 7 and spends 9
            // energy; otherwise state 4 or 5 is picked every 80 frames.
            if (energy >= PUSH && lee.offsetX < 120)
            {
                energy -= PUSH;
                manager.setSpriteState(0, (byte) (6 + GameUtil.randomInt(2)));
            }
            else if (++pushTimer >= 80)
            {
                pushTimer = 0;
                manager.setSpriteState(0, (byte) (4 + GameUtil.randomInt(2)));
            }
        }
        if (--timeLeft <= 0 || lee.offsetX < 0) SceneManager.transitionOn = true;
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
        g.setColor(0xc09050);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x604020);
        g.fillRect(BX - 2, BY - 2, COLS * 20 + 4, ROWS * 20 + 4);
        g.setColor(0x40e0ff);
        // Bar width is min(energy, 9) * 140 / 9, so it is 140 px once energy reaches 9.
        g.fillRect(BX, 84, Math.min(energy, PUSH) * COLS * 20 / PUSH, 4);
        manager.sprites[1].paint(g, BX + cx * 20, BY + cy * 20);
        g.setClip(0, 0, 176, 220);
        for (int y = 0; y < ROWS; y++)
        {
            for (int x = 0; x < COLS; x++)
            {
                g.setColor(COLOURS[board[y][x]]);
                g.fillRect(BX + x * 20 + 3, BY + y * 20 + 3, 14, 14);
            }
        }
        manager.sprites[0].paint(g, manager.sprites[0].offsetX, manager.sprites[0].offsetY);
        // While sprite 2 runs, it is drawn over every marked cell.
        for (int y = 0; manager.sprites[2].state > 0 && y < ROWS; y++)
        {
            for (int x = 0; x < COLS; x++)
            {
                if (marked[y][x]) manager.sprites[2].paint(g, BX + x * 20, BY + y * 20);
            }
        }
        g.setClip(0, 0, 176, 220);
        GameCanvas.fontSet.drawText(g, String.valueOf(GameCanvas.lastScore), 4, 4, 0);
        GameCanvas.fontSet.drawText(g, String.valueOf(timeLeft / 14), 172, 4, 8);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
        // No board input during the undo phase.
        if (!manager.finished || SceneManager.transitionOn || SceneManager.nextPhase == 1) return;
        int dx = key == 4 || key == 52 ? -1 : key == 6 || key == 54 ? 1 : 0;
        int dy = key == 2 || key == 50 ? -1 : key == 8 || key == 56 ? 1 : 0;
        if (key == 53 || key == 10)
        {
            selected = !selected;
        }
        else if (selected && dx + dy != 0 && SceneManager.nextPhase == 0)
        {
            swapX = cx + dx;
            swapY = cy + dy;
            selected = false;
            // A swap off the board drops the selection and changes nothing.
            if (swapX >= 0 && swapX < COLS && swapY >= 0 && swapY < ROWS)
            {
                swap(cx, cy, swapX, swapY);
                chain = 0;
                if (!removeLines())
                {
                    undoTimer = 4;
                    SceneManager.nextPhase = 1;
                }
            }
        }
        else if (!selected)
        {
            cx = Math.max(0, Math.min(COLS - 1, cx + dx));
            cy = Math.max(0, Math.min(ROWS - 1, cy + dy));
        }
        // The cursor sprite shows state 2 while a charm is selected and state 1 otherwise.
        manager.setSpriteState(1, (byte) (selected ? 2 : 1));
    }

    public final void release()
    {
        manager.release();
    }
}
