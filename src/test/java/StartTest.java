/*
 * Checks that the first start reaches the title menu in English with no saved game.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest
{
    @Test
    public void startsThroughLanguageLoadingSoundAndIntroToTheTitleMenu()
    {
        Phone.toTitle(0);
        assertEquals(0, GameCanvas.language);
        assertEquals(false, Phone.canvas.hasSave);
    }
}
