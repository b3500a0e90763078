/*
 * Walks through each item of the in-stage pause menu on stage 0. Resume, help and sound each
 * return to the pause menu. The last item asks first and leaves for the title, with no scene
 * loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The pause menu of every stage, on the first stage of the map.
public class PauseMenuTest
{
    /**
     * Opens the pause menu with SOFT2, checks the cursor starts on the first item, moves down
     * 'down' rows and confirms. Then it waits for 'state'.
     */
    static void pauseMenu(int down, int state)
    {
        Phone.press(Phone.SOFT2);
        Phone.waitState(-13);
        assertEquals(0, Phone.canvas.choiceIndex);
        Phone.press(Phone.DOWN, down);
        Phone.press(Phone.FIRE);
        Phone.waitState(state);
    }

    @Test
    public void thePauseMenuResumesShowsHelpAndSoundAndLeavesForTheTitle()
    {
        Phone.toStage(0);
        pauseMenu(0, -5);
        // SOFT2 inside the pause menu also returns to play.
        Phone.press(Phone.SOFT2);
        Phone.waitState(-13);
        Phone.press(Phone.SOFT2);
        Phone.waitState(-5);
        pauseMenu(1, -11);
        Phone.waitFade();
        Phone.press(Phone.FIRE);
        Phone.waitState(-13);
        Phone.press(Phone.SOFT2);
        Phone.waitState(-5);
        pauseMenu(2, -10);
        Phone.waitFade();
        Phone.press(Phone.FIRE);
        Phone.waitState(-13);
        Phone.press(Phone.SOFT2);
        Phone.waitState(-5);
        pauseMenu(3, -6);
        Phone.waitFade();
        // SOFT2 at the leave question goes back to the pause menu instead of leaving.
        Phone.press(Phone.SOFT2);
        Phone.waitState(-13);
        // FIRE alone reaches the question again, so the cursor stays on the last item.
        Phone.press(Phone.FIRE);
        Phone.waitState(-6);
        Phone.waitFade();
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        // Leaving unloads the stage's scene.
        assertFalse(GameCanvas.sceneLoaded);
    }
}
