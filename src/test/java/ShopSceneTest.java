/*
 * Plays stage 6 once idle and once making a fixed series of jumps with the cursor and '5'. Checks
 * that solving scores more.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShopSceneTest
{
    // A solution from the empty hole 12 to one chessman in the centre (hole 4): from, to.
    static final int[] MOVES = { 10, 12, 13, 11, 3, 12, 0, 3, 6, 1, 5, 3, 1, 6, 11, 13, 14, 5, 2, 9, 9, 7, 6, 8, 13, 4 };

    @Test
    public void solvingThePuzzleScoresMoreThanWaiting()
    {
        Phone.toStage(6);
        int idle = Phone.stageScore();
        Phone.restartStage();
        ShopScene s = GameCanvas.currentScene.scene11;
        for (int i = 0; i < MOVES.length; i++)
        {
            // Turns a hole number into a triangle row and column. For hole 13, c goes 13, 12, 10,
            // 7, 3 as r rises to 4, giving row 4, column 3.
            int r = 0, c = MOVES[i];
            while (c > r) c -= ++r;
            while (s.row != r || s.col != c)
                Phone.press(s.row > r ? Phone.UP : s.row < r ? Phone.DOWN : s.col > c ? Phone.LEFT : Phone.RIGHT);
            // '5' is pressed once on the source hole and once on the target, so each pair of
            // entries makes one jump.
            Phone.press('5');
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
