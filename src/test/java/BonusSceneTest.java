import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BonusSceneTest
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
    public void strikingTheShownKeysScoresMoreThanStandingStill()
    {
        toStage(12);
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
        assertTrue(played + " >= 2000", played >= 2000);
    }
}
