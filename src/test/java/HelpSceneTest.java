/*
 * Plays stage 8 once idle and once with a loop that keys against the lean and wind. Passes when
 * that run scores more.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HelpSceneTest
{
    @Test
    public void balancingAgainstTheWindAndJumpingTheLightningScoresMoreThanStandingStill()
    {
        Phone.toStage(8);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            HelpScene h = GameCanvas.currentScene.scene5;
            // Wind counts three times as much as lean. For example, lean 2 and wind -4 give -10,
            // and RIGHT is held for min(300, 80 + 40) = 120 ms.
            int p = h.lean + h.wind * 3;
            // Presses '5' when the clock reaches 0, unless the first sprite is already in state 8.
            if (h.clock == 0 && GameCanvas.currentScene.sprites[0].state != 8) Phone.press('5');
            else if (Math.abs(p) > 8) Phone.hold(p > 0 ? Phone.LEFT : Phone.RIGHT, Math.min(300, 80 + Math.abs(p) * 4));
            else Phone.sleep(30);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
