/*
 * Records the score of an untouched stage 12, then replays it. Each round it presses the digit
 * held by whichever of sprites 2 to 7 has the largest d (x for 2 to 4, 152 minus x for 5 to 7),
 * waiting while none has a digit or sprite 0 is waiting. The played score must beat idle and
 * exceed 5000.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonusSceneTest
{
    @Test
    public void strikingTheShownKeysScoresMoreThanStandingStill()
    {
        Phone.toStage(12);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            BonusScene s = GameCanvas.currentScene.scene6;
            int near = 0, key = 0;
            for (int i = 2; i < 8; i++)
            {
                int x = s.manager.sprites[i].offsetX, d = i < 5 ? x : 152 - x;
                if (s.keys[i] > 0 && d >= near)
                {
                    near = d;
                    key = s.keys[i];
                }
            }
            if (key == 0 || s.manager.sprites[0].waiting) Phone.sleep(20);
            else Phone.press('0' + key);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
        assertTrue(played + " > 5000, the table's top", played > 5000);
    }
}
