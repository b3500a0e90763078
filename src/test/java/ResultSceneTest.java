import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultSceneTest
{
    @Test
    public void repeatingTheShownStylesScoresMoreThanStandingStill()
    {
        Phone.toStage(3);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            ResultScene s = GameCanvas.currentScene.scene7;
            if (s.phase != 1 || s.manager.sprites[5].state != 0)
            {
                Phone.sleep(20);
                continue;
            }
            int want = s.sequence[s.step];
            if (want / 3 != s.cursor / 3) Phone.press(Phone.DOWN);
            else if (want != s.cursor) Phone.press(want > s.cursor ? Phone.RIGHT : Phone.LEFT);
            else Phone.press(Phone.FIRE);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
        assertTrue(played + " >= 800", played >= 800);
    }
}
