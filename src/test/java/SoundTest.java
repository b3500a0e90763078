/*
 * Changes the sound settings from the title menu and checks the new volume and the switch. Also
 * checks that the volume is stored and read back after a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SoundTest
{
    @Test
    public void volumeAndSwitchAreSetAndTheVolumeKeptOverARestart()
    {
        GameCanvas c = Phone.toTitle(0);
        Phone.choose(2, -10);
        Phone.waitFade();
        // RIGHT, DOWN and LEFT here must leave volume 6 and the sound switched off.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        Phone.waitState(-4);
        assertEquals(6, c.volume);
        assertFalse(c.soundOn);
        // The first byte of record 1 holds the volume.
        assertEquals(6, GameCanvas.recordStore.readRecord(1)[0]);
        // A stopped canvas lets Phone.start keep the record stores.
        c.running = false;
        Phone.toTitle(0);
        assertEquals(6, Phone.canvas.volume);
    }
}
