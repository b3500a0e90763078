/*
 * Plays stage 10 once idle, then with a solver that swaps the charms in the nearest swap that
 * makes three in a row. Checks that the solver scores more. The two helpers try each swap on a
 * copy of the board.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntroSceneTest
{
    @Test
    public void stringingCharmsTogetherScoresMoreThanStandingStill()
    {
        Phone.toStage(10);
        int idle = Phone.stageScore();
        Phone.restartStage();
        IntroScene t = GameCanvas.currentScene.scene10;
        while (!SceneManager.transitionOn)
        {
            // Makes no move while a phase change is pending.
            if (SceneManager.nextPhase != 0)
            {
                Phone.sleep(30);
                continue;
            }
            // The nearest swap, right or down, that strings three together.
            int[][] b = new int[6][];
            // Works on copied rows so the trial swaps never touch the game's board.
            for (int y = 0; y < 6; y++) b[y] = t.board[y].clone();
            int best = 99, pick = 0;
            // The 84 tries cover each of the 42 cells twice: first a swap to the right (i < 42),
            // then a swap downward.
            for (int i = 0; i < 84; i++)
            {
                // For i = 50: x = 1, y = 7 % 6 = 1, i / 42 = 1, so x2 = 1 and y2 = 2, a downward
                // swap. The cost is the distance the cursor must walk.
                int x = i % 7, y = i / 7 % 6, x2 = x + 1 - i / 42, y2 = y + i / 42, cost = Math.abs(x - t.cx) + Math.abs(y - t.cy);
                // Skips swaps that fall off the board and any swap no nearer than the best so far,
                // so ties keep the first one found. If nothing matches, pick stays 0.
                if (x2 > 6 || y2 > 5 || cost >= best) continue;
                swap(b, x, y, x2, y2);
                if (line(b, x, y) || line(b, x2, y2))
                {
                    best = cost;
                    pick = i;
                }
                // Swaps back so the copy stays equal to the board for the next try.
                swap(b, x, y, x2, y2);
            }
            // One key per pass: the column, then the row, then FIRE to select, then RIGHT or DOWN
            // to make the chosen swap.
            if (t.cx != pick % 7) Phone.press(t.cx < pick % 7 ? Phone.RIGHT : Phone.LEFT);
            else if (t.cy != pick / 7 % 6) Phone.press(t.cy < pick / 7 % 6 ? Phone.DOWN : Phone.UP);
            else Phone.press(!t.selected ? Phone.FIRE : pick < 42 ? Phone.RIGHT : Phone.DOWN);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }

    static void swap(int[][] b, int x, int y, int x2, int y2)
    {
        int k = b[y][x];
        b[y][x] = b[y2][x2];
        b[y2][x2] = k;
    }

    /**
     * Counts the run of equal values through (x, y) in each direction on the 7-by-6 board, the
     * cell itself included. A run of three or more counts as a line.
     */
    static boolean line(int[][] b, int x, int y)
    {
        int h = 1, v = 1;
        for (int i = x - 1; i >= 0 && b[y][i] == b[y][x]; i--) h++;
        for (int i = x + 1; i < 7 && b[y][i] == b[y][x]; i++) h++;
        for (int i = y - 1; i >= 0 && b[i][x] == b[y][x]; i--) v++;
        for (int i = y + 1; i < 6 && b[i][x] == b[y][x]; i++) v++;
        return h > 2 || v > 2;
    }
}
