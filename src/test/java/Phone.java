import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;

// Test harness: the real MIDlet in MicroEmulator's headless phone, driven with the phone's key codes.
final class Phone
{
    /**
     * These are the negative key codes the emulated phone sends for its arrows, FIRE and soft
     * keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

    interface Condition
    {
        boolean holds();
    }

    /**
     * This is the canvas of the MIDlet started last. Every key goes to it.
     */
    static GameCanvas canvas;

    // Starts the MIDlet and waits for its canvas.
    static GameCanvas start()
    {
        final GameCanvas before = canvas;
        // A start after the game ended keeps the phone's record stores, as a phone does;
        // one while it runs stops it and starts on a fresh phone.
        RecordStoreManager kept = before == null || before.running ? null : MIDletBridge.getRecordStoreManager();
        // Clearing running ends the old game's loop. The sleep gives it time to stop.
        if (before != null) before.running = false;
        sleep(200);
        // The statics outlive the MIDlet here, unlike on a phone: no stage is left in play.
        GameCanvas.currentScene = null;
        Headless.main(new String[] { "--usesystemclassloader", "Main" });
        // Headless makes a new emulator with empty stores, so the kept manager is put back after
        // it starts.
        if (kept != null) ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(kept);
        waitFor("the game canvas", new Condition()
        {
            public boolean holds()
            {
                return MIDletBridge.getCurrentMIDlet() != null
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != before;
            }
        });
        canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
        return canvas;
    }

    // Presses and releases a key, then lets the game take it.
    static void press(int key)
    {
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        // The pause lets the game's own thread read the key before the next one comes.
        sleep(160);
    }

    static void press(int key, int times)
    {
        for (int i = 0; i < times; i++) press(key);
    }

    // Holds a key down for ms milliseconds.
    static void hold(int key, int ms)
    {
        canvas.keyPressed(key);
        sleep(ms);
        canvas.keyReleased(key);
        sleep(160);
    }

    static void waitState(final int state)
    {
        waitFor("state " + state, new Condition()
        {
            public boolean holds()
            {
                // Both must match, so a state change still in progress does not count as arrived.
                return GameCanvas.currentState == state && GameCanvas.nextState == state;
            }
        });
    }

    static void waitFor(String what, Condition c)
    {
        waitFor(what, c, 30000);
    }

    static void waitFor(String what, Condition c, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while (!c.holds())
        {
            // The failure names the state the game is in, to show where it stopped.
            assertTrue("timed out waiting for " + what + " (state " + GameCanvas.currentState + ")", System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    // From the start to the title menu: logo, language (0 English, 1 Chinese), loading, sound question, intro pictures.
    static GameCanvas toTitle(int language)
    {
        start();
        waitState(-21);
        // On the language screen, DOWN moves from English to Chinese.
        if (language == 1) press(DOWN);
        press(FIRE);
        waitState(-14);
        press(FIRE);
        waitState(-9);
        waitFor("the intro pictures", new Condition()
        {
            public boolean holds()
            {
                // The intro pictures take FIRE only once they have slid into place.
                return canvas.offsetX == 0;
            }
        });
        press(FIRE);
        waitState(-4);
        return canvas;
    }

    // A new game: title, Game Start, a three-letter name, the story, the map.
    static GameCanvas toMap()
    {
        toTitle(0);
        press(FIRE);
        waitState(-17);
        press(FIRE);
        waitState(-22);
        waitFor("the story", new Condition()
        {
            public boolean holds()
            {
                return canvas.slideOffset == 0;
            }
        });
        press(FIRE);
        waitState(-15);
        waitFor("the map", new Condition()
        {
            public boolean holds()
            {
                return canvas.mapPhase == 1 && canvas.pinArrived;
            }
        });
        return canvas;
    }

    // Opens map stage 'stage' (all stages unlocked) and waits until its play begins.
    static GameCanvas toStage(int stage)
    {
        toMap();
        // This unlocks all 14 stages, so RIGHT can reach any of them. Each step waits for the pin
        // before the next press.
        canvas.unlockedStages = 14;
        for (int i = 0; i < stage; i++)
        {
            press(RIGHT);
            waitFor("the map pin", new Condition()
            {
                public boolean holds()
                {
                    return canvas.pinArrived;
                }
            });
        }
        press(FIRE);
        waitState(-23);
        waitFor("the instructions", new Condition()
        {
            public boolean holds()
            {
                return canvas.slideOffset == 0;
            }
        });
        press(FIRE);
        waitState(-5);
        waitFor("the intro banners", new Condition()
        {
            public boolean holds()
            {
                // Play counts as begun once the scene's intro banners have finished.
                return GameCanvas.currentScene != null && GameCanvas.currentScene.finished;
            }
        });
        return canvas;
    }

    // Waits for the end of a stage's game (its evaluation on the story screen) and gives its score.
    static int stageScore()
    {
        waitFor("the end of the stage", new Condition()
        {
            public boolean holds()
            {
                return GameCanvas.currentState == -22;
            }
        }, 180000);
        return GameCanvas.lastScore;
    }

    // From the evaluation on to the result screen.
    static void toResult()
    {
        waitFor("the evaluation", new Condition()
        {
            public boolean holds()
            {
                return GameCanvas.currentState == -22 && canvas.slideOffset == 0;
            }
        });
        press(FIRE);
        waitState(-20);
    }

    // From the evaluation through the result screen ("restart") into the same stage again.
    static void restartStage()
    {
        toResult();
        // With resultKind 0, restart is the second item. Otherwise it is the first.
        if (canvas.resultKind == 0) press(DOWN);
        press(FIRE);
        waitState(-5);
        waitFor("the intro banners", new Condition()
        {
            public boolean holds()
            {
                return GameCanvas.currentScene != null && GameCanvas.currentScene.finished;
            }
        });
    }

    // Waits for a menu screen's box to open.
    static void waitFade()
    {
        waitFor("the screen to open", new Condition()
        {
            public boolean holds()
            {
                return canvas.fadeDone;
            }
        });
    }

    // The title menu's item 'down' rows below the current one, opened with OK.
    static void choose(int down, int state)
    {
        // The cursor moves from where the last menu visit left it, not from the top.
        press(DOWN, down);
        press(FIRE);
        waitState(state);
    }
}
