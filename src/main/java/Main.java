/*
 * Makes one game canvas, shows it on the display and starts a thread that runs it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: shows the game canvas and runs its loop.
public final class Main extends MIDlet
{
    private GameCanvas canvas;

    public final void startApp()
    {
        // startApp can be called again after a pause, so this stops a second canvas and thread
        // from starting.
        if (canvas != null) return;
        canvas = new GameCanvas(this, Display.getDisplay(this));
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }

    public final void pauseApp()
    {
    }

    public final void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
