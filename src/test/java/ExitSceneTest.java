/*
 * Plays stage 13 once untouched to get the score for waiting, then restarts it and replays a fixed
 * block solution through the cursor and keypad keys. Passes when the played score beats the idle
 * one.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitSceneTest
{
    // A shortest solution, one step each: the block's top-left row and column, then its way.
    static final String STEPS = "31D41R33U32R21D01D00R10U11L03L13U23U33U31R30R23L22U32U42U32R31R10D20D22L21L32U12L22U30R";

    @Test
    public void reachingTheExitScoresMoreThanWaiting()
    {
        Phone.toStage(13);
        int idle = Phone.stageScore();
        Phone.restartStage();
        ExitScene s = GameCanvas.currentScene.scene13;
        for (int i = 0; i < STEPS.length(); i += 3)
        {
            // Each step is three characters, so i moves by 3 and reads a row digit, a column digit
            // and a direction letter.
            int r = STEPS.charAt(i) - '0', c = STEPS.charAt(i + 1) - '0';
            // Moves the cursor a row at a time until the row matches, then a column at a time.
            while (s.row != r || s.col != c)
                Phone.press(s.row > r ? Phone.UP : s.row < r ? Phone.DOWN : s.col > c ? Phone.LEFT : Phone.RIGHT);
            Phone.press('5');
            // Maps the letter to a key code: U gives UP (-1), D gives -1 - 1 = DOWN, L gives -3 =
            // LEFT, R gives -4 = RIGHT.
            Phone.press(Phone.UP - "UDLR".indexOf(STEPS.charAt(i + 2)));
            Phone.press('5');
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
