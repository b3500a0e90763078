import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoadingSceneTest
{
    static final int[] KEYS = { Phone.UP, Phone.RIGHT, Phone.DOWN, Phone.LEFT };

    @Test
    public void followingThePalmSignsScoresMoreThanStandingStill()
    {
        // Phone.toStage(9), with the map pin let to arrive after each press.
        Phone.toMap();
        Phone.canvas.playCount = 14;
        Phone.Condition pin = new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.pinArrived;
            }
        };
        for (int i = 0; i < 9; i++)
        {
            Phone.press(Phone.RIGHT);
            Phone.waitFor("the map pin", pin);
        }
        Phone.press(Phone.FIRE);
        Phone.waitState(-23);
        Phone.waitFor("the instructions", new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.slideOffset == 0;
            }
        });
        Phone.press(Phone.FIRE);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            int sign = GameCanvas.currentScene.scene0.sign;
            if (sign >= 0) Phone.press(KEYS[sign]);
            else Phone.sleep(20);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
