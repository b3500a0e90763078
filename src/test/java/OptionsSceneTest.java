/*
 * Plays stage 11 once idle and once pressing each key the game prompts for. Checks that answering
 * the prompts scores more.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsSceneTest
{
    @Test
    public void pressingTheKeysShownLeapsFartherThanWaiting()
    {
        Phone.toStage(11);
        int idle = Phone.stageScore();
        Phone.restartStage();

        OptionsScene game = GameCanvas.currentScene.scene2;
        // Indexed by the prompt digit in the keypad layout: 2 UP, 4 LEFT, 6 RIGHT, 8 DOWN; other
        // digits map to 0.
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
        assertTrue(played + " > " + idle, played > idle);
    }
}
