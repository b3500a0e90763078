/*
 * Plays stage 9 once idle and once pressing the arrow each shown sign asks for. Checks that this
 * run scores more and also beats 6000.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadingSceneTest
{
    /**
     * Indexed by the sign: 0 UP, 1 RIGHT, 2 DOWN, 3 LEFT.
     */
    static final int[] KEYS = { Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.LEFT };

    @Test
    public void followingThePalmSignsScoresMoreThanStandingStill()
    {
        Phone.toStage(9);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            int sign = GameCanvas.currentScene.scene0.sign;
            // A negative sign means no sign is shown, so the loop only waits.
            if (sign >= 0) Phone.press(KEYS[sign]);
            else Phone.sleep(20);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
        assertTrue(played + " > 6000, the table's top", played > 6000);
    }
}
