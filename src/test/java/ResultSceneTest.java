import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultSceneTest
{
    // Phone.toStage presses RIGHT while the pin still moves; this waits for the pin after each press.
    static void toStage(int stage)
    {
        Phone.toMap();
        Phone.canvas.playCount = 14;
        for (int i = 0; i <= stage; i++)
        {
            Phone.waitFor("the map pin", new Phone.Condition()
            {
                public boolean holds()
                {
                    return Phone.canvas.pinArrived;
                }
            });
            Phone.press(i < stage ? Phone.RIGHT : Phone.FIRE);
        }
        Phone.waitState(-23);
        Phone.waitFor("the instructions", new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.slideOffset == 0;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.waitFor("play", new Phone.Condition()
        {
            public boolean holds()
            {
                return GameCanvas.currentScene != null && GameCanvas.currentScene.finished;
            }
        });
    }

    @Test
    public void repeatingTheShownStylesScoresMoreThanStandingStill()
    {
        toStage(3);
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
