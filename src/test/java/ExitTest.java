/*
 * Checks that the title menu's exit item asks first and that the answer given on it decides
 * whether the MIDlet ends. Declining returns to the menu. Accepting ends the game, and a new start
 * still finds the saved name and the unlocked stage count.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitAsksThenSavesTheProgressWhichTheNextStartReads()
    {
        final GameCanvas first = Phone.toMap();
        Phone.press(Phone.SOFT2);
        Phone.waitState(-4);
        // With a save loaded, UP from the first item reaches the item that opens the question
        // (state -7).
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitState(-7);
        Phone.waitFor("the question", new Phone.Condition()
        {
            public boolean holds()
            {
                return first.fadeDone;
            }
        });
        // SOFT2 at the question declines it and returns to the title menu.
        Phone.press(Phone.SOFT2);
        Phone.waitState(-4);
        // FIRE alone reaches the question again, so the cursor stays on the item picked before.
        Phone.press(Phone.FIRE);
        Phone.waitState(-7);
        Phone.waitFor("the question", new Phone.Condition()
        {
            public boolean holds()
            {
                return first.fadeDone;
            }
        });
        // Differs from the 1 a new game sets, so the check after the restart shows the value was
        // saved when the game ended.
        first.unlockedStages = 3;
        Phone.press(Phone.FIRE);
        Phone.waitFor("the MIDlet to end", new Phone.Condition()
        {
            public boolean holds()
            {
                return !first.running;
            }
        });

        // The old canvas no longer runs, so Phone.start keeps its record stores for the new
        // MIDlet.
        Phone.toTitle(0);
        assertTrue(Phone.canvas != first);
        assertTrue(Phone.canvas.hasSave);
        assertEquals("AAA", Phone.canvas.playerName);
        assertEquals(3, Phone.canvas.unlockedStages);
    }
}
