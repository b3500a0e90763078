/*
 * Plays one MIDI track at a time: select() replaces the player with one built from
 * /music<index>.mid and applies the stored volume, while play(), stop() and setVolume() act on
 * that player. Any failure in select() leaves player null, and every method then returns without
 * sound.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// The music player: track 0 (title and map), 1 (win) or 2 (lose), from music0.mid .. music2.mid.
// Where no player can be made (no sound device), the game goes on silent.
public final class SaveStore
{
    private Player player;
    private int track = -1;
    private int volume = 4;

    public final void select(int index)
    {
        // Re-selecting the loaded track keeps its player, so the track is not interrupted.
        if (index == track && player != null) return;
        close();
        track = index;
        try
        {
            InputStream in = getClass().getResourceAsStream("/music" + index + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            player.realize();
            player.prefetch();
            setVolume(volume);
        }
        catch (Throwable e)
        {
            close();
        }
    }

    // 0 .. 10.
    public final void setVolume(int level)
    {
        // The level is stored even with no player so the next select() applies it; levels 0..10
        // become 0..100 for VolumeControl.
        volume = level;
        if (player == null) return;
        try
        {
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            if (vc != null) vc.setLevel(level * 10);
        }
        catch (Throwable e)
        {
        }
    }

    // loops: how many times, -1 for ever.
    public final void play(int loops)
    {
        if (player == null) return;
        try
        {
            // MMAPI rejects setLoopCount on a started player, so it is stopped first.
            player.stop();
            player.setLoopCount(loops);
            player.start();
        }
        catch (Throwable e)
        {
        }
    }

    public final void stop()
    {
        if (player == null) return;
        try
        {
            player.stop();
        }
        catch (Throwable e)
        {
        }
    }

    private void close()
    {
        if (player != null) player.close();
        player = null;
    }
}
