import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsSceneTest
{
    @Test
    public void pressingTheKeysShownLeapsFartherThanWaiting()
    {
        // Phone.toStage(11), with the pin let to arrive at each landmark on the way.
        Phone.toMap();
        Phone.canvas.playCount = 14;
        Phone.Condition pin = new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.pinArrived;
            }
        };
        for (int i = 0; i < 11; i++)
        {
            Phone.press(Phone.RIGHT);
            Phone.waitFor("the map pin", pin);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("the instructions", new Phone.Condition()
        {
            public boolean holds()
            {
                return GameCanvas.currentState == -23 && Phone.canvas.slideOffset == 0;
            }
        });
        Phone.press(Phone.FIRE);
        int idle = Phone.stageScore();
        Phone.restartStage();

        OptionsScene game = GameCanvas.currentScene.scene2;
        int[] arrows = { 0, 0, Phone.UP, 0, Phone.LEFT, 0, Phone.RIGHT, 0, Phone.DOWN };
        while (!SceneManager.transitionOn)
        {
            int key = game.prompt;
            if (key >= 0)
                Phone.press(key < 10 ? arrows[key] : key);
            else
                Phone.sleep(20);
        }
        int played = Phone.stageScore();
        System.out.println("OptionsScene: idle " + idle + ", played " + played + ", time " + game.time + ", strength " + game.strength);
        assertTrue(played + " > " + idle, played > idle);
    }
}
