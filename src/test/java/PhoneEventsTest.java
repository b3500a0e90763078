/*
 * Checks that hiding and showing the canvas pauses the map and that SOFT1 resumes it. Also drives
 * the menu screens and a new game in Chinese as far as the first stage's instructions.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneEventsTest
{
    @Test
    public void hidingTheGamePausesItAndTheLeftSoftKeyResumes()
    {
        GameCanvas c = Phone.toMap();
        // A hide followed by a show must leave the game in the pause state -16.
        c.hideNotify();
        c.showNotify();
        Phone.waitState(-16);
        Phone.press(Phone.SOFT1);
        Phone.waitState(-15);
    }

    @Test
    public void chineseWorksOnTheMenuScreens()
    {
        GameCanvas c = Phone.toTitle(1);
        assertEquals(1, GameCanvas.language);
        // Opens the high-score screen, then RIGHT and FIRE return to the title menu.
        Phone.choose(1, -18);
        Phone.waitFade();
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        Phone.choose(3, -8);
        Phone.waitFade();
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        // From the about item, two more rows wrap the cursor round to the first item, which opens
        // name entry.
        Phone.press(Phone.DOWN, 2);
        Phone.choose(0, -17);
        Phone.press(Phone.FIRE);
        Phone.waitState(-22);
        Phone.waitFor("the story", new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.slideOffset == 0;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.waitState(-15);
        // Gives the map time to settle before FIRE opens stage 0's instructions (state -23).
        Phone.sleep(1500);
        Phone.press(Phone.FIRE);
        Phone.waitState(-23);
    }
}
