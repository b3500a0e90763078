/*
 * Makes one move in stage 13's puzzle, leaves through the menu, and walks the screens back from
 * state -13 through -6, -4, -15 and -23 to -25. There it expects hasBackup, and after fire, state
 * -5 with the puzzle's one step restored.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitSceneResumeTest
{
    @Test
    public void aPuzzleLeftInProgressIsOfferedAndResumedFromRecord17()
    {
        GameCanvas c = Phone.toStage(13);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.LEFT);
        assertEquals(1, GameCanvas.currentScene.scene13.steps);
        Phone.press(Phone.SOFT2);
        Phone.waitState(-13);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        Phone.waitState(-6);
        Phone.waitFade();
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        Phone.press(Phone.FIRE);
        Phone.waitState(-15);
        Phone.sleep(1000);
        Phone.press(Phone.FIRE);
        Phone.waitState(-23);
        Phone.sleep(1000);
        Phone.press(Phone.FIRE);
        Phone.waitState(-25);
        assertEquals(true, c.hasBackup);
        Phone.press(Phone.FIRE);
        Phone.waitState(-5);
        assertEquals(1, GameCanvas.currentScene.scene13.steps);
    }
}
