import javax.microedition.lcdui.Graphics;

// Scene 2: the stage's game (not written yet).
public final class OptionsScene
{
    public SceneManager manager;

    public boolean active;

    public OptionsScene(SceneManager sm)
    {
        manager = sm;
    }

    public final void update()
    {
    }

    public final int state()
    {
        return manager.pauseState();
    }

    public final void paintBackground(Graphics g)
    {
        paint(g);
        manager.paintTransition(g);
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
    }

    public final void handleKey(int key)
    {
        if (key == 3) manager.pauseRequested = true;
    }

    public final void release()
    {
        manager.release();
    }
}
