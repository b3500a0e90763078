/*
 * Drives the title menu's high-score, help and about screens. Each one is checked, and OK returns
 * to the title menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
    @Test
    public void highScoresTurnThroughTheFourteenTables()
    {
        GameCanvas c = Phone.toTitle(0);
        Phone.choose(1, -18);
        Phone.waitFade();
        // LEFT from table 0 wraps to the last table, 13.
        Phone.press(Phone.LEFT);
        assertEquals(13, c.listIndex);
        // Three RIGHT presses go 13 to 0, 1 and then 2.
        Phone.press(Phone.RIGHT, 3);
        assertEquals(2, c.listIndex);
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
    }

    @Test
    public void helpScrollsWithTheKeysAndAboutByItselfThenOkReturns()
    {
        Phone.toTitle(0);
        Phone.choose(3, -11);
        Phone.waitFade();
        // Holding DOWN in help must move stateTimer above 0.
        Phone.hold(Phone.DOWN, 400);
        assertTrue(GameCanvas.stateTimer > 0);
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        // The cursor stays on help after the return, so one DOWN reaches the about item.
        Phone.choose(1, -8);
        Phone.waitFade();
        // About scrolls by itself, so stateTimer grows without any key.
        int at = GameCanvas.stateTimer;
        Phone.sleep(500);
        assertTrue(GameCanvas.stateTimer > at);
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
    }
}
