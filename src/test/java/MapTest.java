/*
 * Continues a new game from the title menu onto the map. Checks that the pin can move to a locked
 * stage but FIRE does not open it, while the unlocked first stage does open.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MapTest
{
    @Test
    public void continueOpensTheMapWhereOnlyUnlockedStagesOpen()
    {
        final GameCanvas c = Phone.toMap();
        Phone.press(Phone.SOFT2);
        Phone.waitState(-4);
        Phone.press(Phone.FIRE);
        Phone.waitState(-15);
        Phone.waitFor("the map", new Phone.Condition()
        {
            public boolean holds()
            {
                return c.mapPhase == 1 && c.pinArrived;
            }
        });
        // The pin moves to stage 1 even though only one stage is unlocked.
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameCanvas.stage);
        Phone.sleep(600);
        Phone.press(Phone.FIRE);
        Phone.sleep(600);
        // FIRE on the locked stage leaves the map in state -15.
        assertEquals(-15, GameCanvas.currentState);
        assertEquals(1, c.mapPhase);
        Phone.press(Phone.LEFT);
        Phone.sleep(600);
        Phone.press(Phone.FIRE);
        Phone.waitState(-23);
        assertEquals(0, GameCanvas.stage);
    }
}
