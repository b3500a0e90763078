/*
 * Plays stage 3 once idle and once repeating each shown sequence of styles, with one deliberate
 * miss. Checks the score beats idle and 1000 but stays within 1100.
 */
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
            // Acts only in phase 1 while the sixth sprite is in state 0; otherwise it waits.
            if (s.phase != 1 || s.manager.sprites[5].state != 0)
            {
                Phone.sleep(20);
                continue;
            }
            int want = s.sequence[s.step];
            // One deliberate miss, at the last style of the longest sequence: its replay must not pay again.
            if (s.length == 6 && s.step == 5 && SceneManager.lives == 3) want = (want + 1) % 6;
            // Styles lie in rows of three: DOWN changes rows until the row matches, then LEFT or
            // RIGHT moves the cursor to the column, and FIRE chooses.
            if (want / 3 != s.cursor / 3) Phone.press(Phone.DOWN);
            else if (want != s.cursor) Phone.press(want > s.cursor ? Phone.RIGHT : Phone.LEFT);
            else Phone.press(Phone.FIRE);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
        assertTrue(played + " > 1000, the table's top", played > 1000);
        assertTrue(played + " <= 1100, 20 styles", played <= 1100);
    }
}
