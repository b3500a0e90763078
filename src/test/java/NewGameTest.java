/*
 * Checks that a new game's name entry leads through the story to the map. Also checks that
 * starting a new game over a save asks first, and that only a yes goes on to the name entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest
{
    @Test
    public void aThreeLetterNameLeadsThroughTheStoryToTheMap()
    {
        GameCanvas c = Phone.toTitle(0);
        Phone.choose(0, -17);
        // From the starting letters, these three keys give the name B.A asserted below.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // Taking the name saves at once: hasSave is set and one stage is unlocked.
        Phone.waitState(-22);
        assertEquals("B.A", c.playerName);
        assertTrue(c.hasSave);
        assertEquals(1, c.unlockedStages);
        Phone.waitFor("the story", new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.slideOffset == 0;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.waitState(-15);
    }

    @Test
    public void withASaveGameStartAsksBeforeDeletingIt()
    {
        Phone.toMap();
        Phone.press(Phone.SOFT2);
        Phone.waitState(-4);
        // With a save, the second title item leads to the question (state -24).
        Phone.choose(1, -24);
        // FIRE on the first answer returns to the title menu.
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        Phone.choose(0, -24);
        // UP moves to the other answer, which goes on to name entry (state -17).
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitState(-17);
    }
}
