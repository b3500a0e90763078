/*
 * Plays stage 7 once idle and once striking on time in each phase. Checks that the timed run
 * scores more and tops 600.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuSceneTest
{
    @Test
    public void strikingAtTheWeakPointInFullPowerScoresMoreThanStandingStill()
    {
        Phone.toStage(7);
        int idle = Phone.stageScore();
        Phone.restartStage();
        MenuScene game = GameCanvas.currentScene.scene8;
        while (!SceneManager.transitionOn)
        {
            // In phase 0 it strikes when the marker is within 3 of the weak point. In phase 1 it
            // strikes once anger plus power reaches 190.
            if (game.phase == 0 && Math.abs(game.marker - game.weak) <= 3
                    || game.phase == 1 && game.anger + game.power >= 190)
                Phone.press(Phone.FIRE);
            else
                Phone.sleep(10);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
        assertTrue(played + " > 600, the table's top", played > 600);
    }
}
