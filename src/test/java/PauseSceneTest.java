/*
 * Plays stage 2 once idle, then once steering the sprite under the nearest higher cloud. Checks
 * that steering scores more.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PauseSceneTest
{
    @Test
    public void steeringOntoTheCloudsAboveScoresMoreThanStandingStill()
    {
        Phone.toStage(2);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            PauseScene p = GameCanvas.currentScene.scene9;
            int t = p.at;
            for (int i = 0; i < 6; i++)
            {
                // A smaller cloudY is higher. The search keeps the cloud with the largest cloudY
                // still above the current one, and stays on the current one if there is none.
                if (p.cloudY[i] < p.cloudY[p.at] && (t == p.at || p.cloudY[i] > p.cloudY[t])) t = i;
            }
            // Aims 10 pixels to the right of the cloud's x.
            int dx = p.cloudX[t] + 10 - GameCanvas.currentScene.sprites[0].offsetX;
            // Holds 18 ms per pixel of distance, capped at 300: dx 10 gives 180 ms, while dx -20
            // would give 360, so LEFT is held for 300.
            if (Math.abs(dx) > 6) Phone.hold(dx < 0 ? Phone.LEFT : Phone.RIGHT, Math.min(Math.abs(dx) * 18, 300));
            else Phone.sleep(50);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
