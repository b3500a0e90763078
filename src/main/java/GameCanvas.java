/*
 * Runs a mobile game's whole front end on one full-screen MIDP Canvas. A frame loop drives a state
 * machine whose states are integer codes, negative numbers plus 100, held in the static nextState
 * and currentState. Each frame it drains queued key events into the current state's handler, runs
 * the entry method of a newly requested state, calls that state's tick method (which may return or
 * set the next state), then repaints, and paint dispatches to the state's draw method. Gameplay is
 * handed to a SceneManager addressed by the scene index stageOrder[stage], and the title screen to
 * TitleScene. Volume, the save slot and fourteen five-entry score tables are serialised with
 * DataOutputStream into numbered records of the recordStore object.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Key callbacks only fill keyQueue; all reactions to keys happen later inside run(), through
 * processKeys, on the frame after the event was queued.
 */
public final class GameCanvas extends Canvas implements Runnable {
    private Main mainApp;
    /**
     * Shared random source, created in loadGameAssets; it is null until the loading state has run.
     */
    public static Random random;
    public boolean running;
    public boolean paused;
    /**
     * Global frame counter. updateLogic adds one per frame and restarts it at 0 after 2520, and
     * updateState sets it to 0 on every state entry. Blink and animation code tests it with % 2, %
     * 3 and % 20, so those effects change on every second, third or twentieth frame of the current
     * state.
     */
    public static int frameTick;
    /**
     * Per-state scratch counter whose meaning depends on the state: a frame count in the logo and
     * intro, the crawl or scroll position in pixels on text screens, an unconfirmed/confirmed flag
     * (20 or 19) in the quit screen, and a blink phase on the result screen. Most entry methods
     * reset it.
     */
    public static int stateTimer;
    public Image logoImage;
    public Image bgTile;
    /**
     * Column of the transition tile strip shown in every cell of the logo screen, 0..8; at 8 the
     * logo is hidden and the logo state ends.
     */
    public int logoScroll;
    /**
     * Intro figures loaded in loadGameAssets; the last one is loaded with the language number
     * appended to its name, the others without.
     */
    public Image[] personImages = new Image[7];
    public String[] personNames = new String[]{"people6", "people5", "people4", "people3", "people2", "people1", "kungfu"};
    /**
     * x,y pairs per intro figure, figure n at positions[2n] and positions[2n + 1]; for the last
     * figure only the y value is read, because it is drawn centred on x 88.
     */
    public int[] positions = new int[]{40, 34, 20, 42, 103, 54, 110, 77, 0, 54, 51, 67, 240, 5};
    /**
     * Number of intro figures already drawn in their final places; drawIntro raises it one at a
     * time up to personImages.length - 2.
     */
    public byte personShown;
    /**
     * Set by tickIntro when the next figure should appear; drawIntro clears it after flashing the
     * screen white and counting the figure.
     */
    public boolean pendingShow;
    /**
     * Intro phase: 0 reveals figures one by one, 1 slides figure 5 up into place, 2 slides the
     * last figure in from the right and then blinks the key prompt.
     */
    public byte introPhase;
    /**
     * Vertical and horizontal slide offsets of the intro's last two figures; tickIntro lowers them
     * by 32 per frame from 220 and 176 to 0.
     */
    public int offsetY;
    public int offsetX;
    public Image anyKeyImage;
    public Image menuImage;
    public Image menuImage2;
    public Image talkImage;
    public Image npcImage;
    /**
     * Set to 1 by a key press once the intro has finished sliding; tickIntro then moves to the
     * title state -4.
     */
    public byte exitFlag;
    /**
     * State the loop should be in. Codes used here: -2 logo, -21 language, -3 loading, -14 sound
     * question, -9 intro, -4 title (TitleScene), -5 play (SceneManager), -13 pause menu, -11 help,
     * -10 sound options, -6 main-menu confirmation, -7 quit, -8 info, 100 notice, -15 map, -16
     * paused after hideNotify, -17 name entry, -18 score table, -20 level result, -22 story, -23
     * stage instruction, -24 delete question, -25 save check.
     */
    public static int nextState;
    /**
     * State whose entry method has already run; updateState copies nextState into it after calling
     * that method, so the two differ only between a request and the next frame's updateState.
     */
    public static int currentState;
    /**
     * State to return to when the paused screen -16 is dismissed. hideNotify records it unless the
     * game is already heading to -16, so hiding twice in a row keeps the original state.
     */
    public int lastState;
    public static ResourceImageLoader resourceLoader;
    public static SceneManager currentScene;
    public static TitleScene titleScene;
    /**
     * Music control, used through select(track), setVolume, play(count) and stop. Track 0 is
     * selected for the intro, map and sound screens, and track 1 or 2 for a placed or unplaced
     * level result; track 0 is started with play(-1) and the results with play(1).
     */
    public static SaveStore musicPlayer;
    /**
     * Record layout used here: 1 holds one volume byte; 2 holds the save slot (boolean hasSave,
     * UTF playerName, int unlockedStages, int stage); 3 + sceneIndex holds that scene's score
     * table as five int/UTF pairs; for 17 only its presence is checked.
     */
    public static RecordStore recordStore;
    /**
     * Loading bar state: progressValue counts advanceProgress calls out of progressMax, and
     * progressWidth is the filled pixel width out of 148.
     */
    public int progressMax;
    public int progressValue;
    public int progressWidth;
    /**
     * Key events queued between frames: each row is {type, mapped key}, type 1 for a press and 2
     * for a release; keyCount is the fill level and keyIndex the read position used by
     * processKeys.
     */
    private int keyIndex;
    private int keyCount;
    private int[][] keyQueue;
    /**
     * soundOn says whether music is enabled. soundState is 0 after a stop, 1 once a track has been
     * started, and 2 after a level ends or the result screen is left; any tick that wants music
     * starts it whenever soundState is not 1. volume is the saved level and tempVolume the level
     * being edited in sound options.
     */
    public boolean soundOn;
    public byte soundState;
    public byte volume;
    public byte tempVolume;
    /**
     * True while a SceneManager holds a loaded level. enterScene sets it; finishLevel and the
     * main-menu confirmation clear it. Help, sound options and the instruction screen read it to
     * choose between returning to the pause menu or the title.
     */
    public static boolean sceneLoaded;
    /**
     * Start time of the current frame, used by run() to pace frames.
     */
    private static long lastFrameTime;
    public int menuIndex;
    public ScrollText mainText;
    public ScrollText subText;
    public ScrollText thirdText;
    /**
     * Pause menu selection 0..3 (resume, help, sound options, main menu), wrapping in both
     * directions.
     */
    public int choiceIndex;
    /**
     * Selected answer of the sound question; initSoundQuestion presets yes.
     */
    public boolean soundYes;
    /**
     * Sound options row: 0 is the volume row, 1 the music on/off row.
     */
    public byte modeSel;
    /**
     * Edited on/off choice in sound options; it is copied into soundOn only when the screen is
     * confirmed with key 10.
     */
    public boolean soundFlag;
    /**
     * Five names per scene index, parallel to scores; loadScores replaces the defaults, and a
     * newly placed entry gets playerName.
     */
    public String[][] names = new String[][]{{"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}, {"com", "com", "com", "com", "com"}};
    /**
     * Three-letter name built when name entry is confirmed; it is saved in record 2 and written
     * into score tables for placed results.
     */
    public String playerName = "";
    /**
     * Index into GameData.letters for each of the three name slots.
     */
    public int[] nameChars = new int[3];
    /**
     * Name slot being edited, 0..2, wrapping at both ends.
     */
    public int nameCursor;
    /**
     * Five scores per scene index in descending order. finishLevel inserts a new score by shifting
     * the lower entries down and dropping the last; loadScores replaces these defaults.
     */
    public int[][] scores = new int[][]{{6000, 5000, 3000, 2000, 1500}, {7000, 5000, 3000, 2000, 1500}, {8000, 7000, 5000, 3000, 2000}, {4000, 3000, 2000, 1500, 1000}, {4000, 3000, 2500, 2000, 1500}, {9000, 6000, 4000, 2500, 2000}, {5000, 3500, 2000, 1500, 1000}, {1000, 900, 800, 600, 400}, {600, 550, 500, 400, 300}, {8000, 7000, 5000, 3000, 2000}, {40000, 30000, 25000, 20000, 15000}, {4300, 4000, 3500, 2500, 2000}, {1500, 1200, 1000, 800, 600}, {3500, 3000, 2500, 2000, 1000}};
    /**
     * Score of the finished level and its 0-based place in the table, or -1 when it beat no entry.
     */
    public int newScore;
    public int rankIndex;
    /**
     * Bitmap font and its glyph sheets. fontNormal draws a selected or active row and fontAlt the
     * others; the L sheets are drawn with the cell arguments 9, 17 and the rest with 7, 11.
     */
    public static BitmapFont fontSet;
    public static Image fontNormal;
    public static Image fontLight;
    public static Image fontXL;
    public static Image fontAlt;
    public static Image fontAltLight;
    /**
     * Offset, 0 or 2, that makes the name-entry cursor arrows move apart and back; flipped by
     * tickNameBlink.
     */
    public int nameBlink;
    /**
     * hasSave is set once a name has been entered. unlockedStages is how many map positions are
     * open, so a position is playable when stage < unlockedStages.
     */
    public boolean hasSave;
    public int unlockedStages;
    public Image languageImage;
    /**
     * 0 draws text with the bitmap font; 1 draws system-font strings or pre-rendered word images.
     * It is also appended to some image names when loading.
     */
    public static int language;
    /**
     * Held-key flags for text scrolling: scrollUp moves stateTimer forward through the text by 10
     * per frame, scrollDown moves it back. scrollOffset is the scroll thumb height computed by
     * startScroll, and scrollRange the visible text height or, on the info and notice screens, the
     * extra crawl distance.
     */
    public boolean scrollUp;
    public boolean scrollDown;
    public int scrollOffset;
    public int scrollRange;
    public Image loadingImage0;
    public Image loadingImage1;
    /**
     * Panel animation shared by the overlay screens: sceneFade true grows the dialog panel and
     * false shrinks it, fadeStep is its size 0..3, and fadeDone turns true once it is fully open.
     * drawSceneFade advances it, so it moves once per paint.
     */
    public boolean sceneFade;
    public int fadeStep;
    public boolean fadeDone;
    /**
     * When set, initPauseMenu restarts the pause menu on its first entry and clears the flag.
     */
    public boolean pendingReset;
    /**
     * Position on the world map, 0..13. stageOrder[stage] turns it into the scene index used by
     * SceneManager, the score tables, stagePoints and the per-scene string tables, while
     * stageThreshold is indexed by the position itself.
     */
    public static int stage;
    /**
     * Table shown when browsing score tables from the title, as an index into stageOrder.
     */
    public int listIndex;
    /**
     * Horizontal slide offset of the map's texts and icon: 176 when off screen, 0 when in place.
     */
    public int slideX;
    public boolean pinMovingDown;
    public boolean pinMovingRight;
    /**
     * Stage icons icon1..icon14. Each image has two halves: the left half is drawn for an open
     * stage, the right half for a locked one.
     */
    public Image[] stageIcons = new Image[14];
    public Image lockImage;
    public Image pinImage;
    /**
     * Half-height of the hidden band of the world map, in 5-pixel units; 0 shows the whole map.
     */
    public int mapClipY;
    public Image worldMap;
    /**
     * One triple per scene index: map x, map y relative to the map's top at y 45, and a 1-based
     * stageIcons number.
     */
    public int[] stagePoints = new int[]{78, 29, 1, 141, 26, 2, 148, 21, 3, 24, 11, 4, 25, 32, 5, 126, 26, 6, 25, 23, 7, 65, 27, 8, 30, 24, 9, 22, 18, 10, 23, 36, 11, 62, 24, 12, 134, 22, 13, 130, 64, 14};
    /**
     * Map position to scene index. It holds each of 0..13 exactly once, and stageOrder[13] is 13,
     * so the last map position is also scene 13.
     */
    public static int[] stageOrder = new int[]{3, 12, 9, 7, 4, 1, 11, 8, 5, 0, 10, 2, 6, 13};
    /**
     * Best placing needed, per map position, to unlock the next position. The last entry is 0, so
     * the final position unlocks nothing.
     */
    public static int[] stageThreshold = new int[]{3, 5, 4, 5, 4, 5, 3, 4, 3, 4, 5, 3, 3, 0};
    /**
     * Map pin: current and target coordinates, a ring diameter that cycles 0, 8, 12 once the pin
     * stops, and whether the pin has reached its target x.
     */
    public int pinX;
    public int pinY;
    public int pinTargetX;
    public int pinTargetY;
    public int pinRing;
    /**
     * Map phase: 0 opens the map, 1 allows stage browsing, 2 closes it and leaves.
     */
    public byte mapPhase;
    public boolean pinArrived;
    /**
     * 0 when the score placed in the table, 1 when it did not. It also offsets the result menu, so
     * an unplaced result skips the first entry.
     */
    public int resultKind;
    public Image resultImage;
    public Image skyImage;
    public Image groundImage;
    public Image yaodaiImage;
    /**
     * Belt animation for a top-three place: yaodaiFlip is the frame (0 or 1), yaodaiX the x
     * position that slides out to -88, yaodaiDelay the frames left before the slide starts.
     */
    public int yaodaiFlip;
    public int yaodaiX;
    public int yaodaiDelay;
    /**
     * Offset of the result image from its centred place; 176 hides it to the right.
     */
    public int resultX;
    public int groundScroll;
    /**
     * Selected result menu row, 0..2 - resultKind.
     */
    public int choiceRow;
    /**
     * True when the score table is shown after a level rather than browsed from the title.
     */
    public boolean inRanking;
    /**
     * Table row drawn highlighted in the post-level ranking; finishLevel sets it to rankIndex.
     */
    public int highlightRow;
    /**
     * Score of the level just played; finishLevel reads it.
     */
    public static int lastScore;
    public Image dialogBox;
    /**
     * Story and instruction animation: blinkTimer counts the character's remaining blink toggles,
     * slideOffset moves the panels from 176 to 0 and back out, blinkFrame picks the character
     * frame, slideOut starts the exit slide, and slideBack (also used by the map) picks the
     * backward exit.
     */
    public int blinkTimer;
    public int slideOffset;
    public int blinkFrame;
    public boolean slideOut;
    public boolean slideBack;
    public boolean deleteYes;
    public Image trophyImage;
    /**
     * Animation column 0..2 for each of the three trophy rows.
     */
    public int[] trophyFrames = new int[3];
    /**
     * hasBackup records whether record 17 exists; backupChoice says which of the two save-check
     * options is selected.
     */
    public boolean hasBackup;
    public boolean backupChoice;
    /**
     * Set by hideNotify so that re-entering sound options after the paused screen keeps the values
     * being edited instead of reloading them.
     */
    public boolean wasHidden;
    public Image wordImage4;
    public Image wordImage41;
    public Image wordImage6;
    public Image wordImage5;

    /**
     * Starting with currentState -1 and nextState -2 makes the first frame see a change and enter
     * the logo state, whose entry resets stateTimer. The queue takes at most five key events per
     * frame, and resume() only sets the loop flags that run() checks.
     */
    public GameCanvas(Main midlet, Display display) {
        this.mainApp = midlet;
        this.menuIndex = 0;
        GameCanvas.currentState = -1;
        GameCanvas.nextState = -2;
        this.keyCount = 0;
        this.keyQueue = new int[5][2];
        resourceLoader = new ResourceImageLoader();
        this.mainText = new ScrollText(7, 11);
        this.subText = new ScrollText(7, 11);
        this.thirdText = new ScrollText(7, 11);
        musicPlayer = new SaveStore();
        musicPlayer.select(0);
        GameCanvas.sceneLoaded = false;
        // The drawing code works in a fixed 176x220 area from the top-left corner.
        super.setFullScreenMode(true);
        this.soundState = 0;
        this.wasHidden = false;
        this.resume();
    }

    /**
     * Releases the current scene only when no level is marked loaded, passing the scene index of
     * the current stage; tickQuit calls it before destroying the MIDlet.
     */
    private static void releaseScene() {
        if (!GameCanvas.sceneLoaded && currentScene != null) {
            currentScene.releaseScene(GameCanvas.stageOrder[GameCanvas.stage]);
            currentScene = null;
        }
    }

    /**
     * Marks the loop as running and not paused; run() keeps looping only while running is true.
     */
    private void resume() {
        this.running = true;
        this.paused = false;
    }

    /**
     * Clearing running makes run() return after the current frame; paused is left unchanged.
     */
    private void pause() {
        this.running = false;
    }

    /**
     * Called by the platform when the canvas is hidden. Outside the logo (-2) and language (-21)
     * states it stops music when enabled and marks it stopped, so the next state that wants music
     * starts it again. The pending state goes into lastState for the paused screen, unless that
     * state is already -16.
     */
    public final void hideNotify() {
        this.paused = true;
        if (GameCanvas.nextState != -2 && GameCanvas.nextState != -21 && this.soundOn) {
            if (musicPlayer != null) {
                musicPlayer.stop();
            }
            this.soundState = 0;
        }
        this.wasHidden = true;
        if (GameCanvas.nextState != -16) {
            this.lastState = GameCanvas.nextState;
        }
    }

    /**
     * On return, every pending state except logo and language is diverted to the paused screen
     * -16, which goes back to lastState on key 10. Clearing paused lets run() resume frame work.
     */
    public final void showNotify() {
        if (GameCanvas.nextState != -2 && GameCanvas.nextState != -21) {
            GameCanvas.nextState = -16;
        }
        this.paused = false;
    }

    /**
     * Frame loop. The order matters: checkStateChange and processKeys act on the current state,
     * updateState then enters any state a handler requested, and updateLogic ticks the state that
     * is now current, so a key that changes state leads to the new state's entry and first tick in
     * the same frame.
     */
    public final void run() {
        while (this.running) {
            // While paused, the loop skips all frame work until showNotify clears the flag.
            if (this.paused) continue;
            lastFrameTime = System.currentTimeMillis();
            this.checkStateChange();
            this.processKeys();
            this.updateState();
            this.updateLogic();
            this.repaint();
            // In the quit state the frame does not wait for the repaint to be serviced.
            if (GameCanvas.currentState != -7) {
                this.serviceRepaints();
            }
            // Frames start at least 62 ms apart by yielding, then sleep 10 ms more, so each frame
            // takes at least 72 ms, about 14 frames per second at most.
            while (System.currentTimeMillis() - lastFrameTime < 62L) {
                Thread.yield();
            }
            try {
                Thread.sleep(10L);
            } catch (Exception ie) {}
        }
    }

    /**
     * Runs the entry method of a newly requested state once, then marks it current; frameTick
     * restarts at 0 on every entry. Codes without a case here, such as -6, are adopted without an
     * entry method.
     */
    private void updateState() {
        // While play is requested and a scene exists, the scene gets an updateScene call on every
        // frame, before the change check.
        if (GameCanvas.nextState == -5 && currentScene != null) {
            currentScene.updateScene(GameCanvas.stageOrder[GameCanvas.stage]);
        }
        if (GameCanvas.nextState == GameCanvas.currentState) {
            return;
        }
        GameCanvas.frameTick = 0;
        switch (GameCanvas.nextState) {
            case -25: {
                this.initSaveCheck();
                break;
            }
            case -24: {
                this.initDeleteQuestion();
                break;
            }
            case -23: {
                this.initInstruction();
                break;
            }
            case -22: {
                this.initStory();
                break;
            }
            case -21: {
                this.initLanguage();
                break;
            }
            case -20: {
                this.finishLevel();
                break;
            }
            case -18: {
                this.initScoreTable();
                break;
            }
            case -17: {
                this.initNameEntry();
                break;
            }
            case -16: {
                this.initPaused();
                break;
            }
            case -15: {
                this.initMap();
                break;
            }
            case -14: {
                this.initSoundQuestion();
                break;
            }
            case -13: {
                this.initPauseMenu();
                break;
            }
            case -11: {
                this.initHelp();
                break;
            }
            case -10: {
                this.initSoundOptions();
                break;
            }
            case -9: {
                this.initIntro();
                break;
            }
            case -8: {
                this.initInfo();
                break;
            }
            case -7: {
                this.initQuit();
                break;
            }
            case -5: {
                this.enterScene();
                break;
            }
            case -4: {
                titleScene.load();
                break;
            }
            case -3: {
                this.initProgress();
                break;
            }
            case -2: {
                GameCanvas.resetTimer();
                break;
            }
            case 100: {
                this.initNotice();
                break;
            }
            default:
                break;
        }
        GameCanvas.currentState = GameCanvas.nextState;
    }

    /**
     * Ticks the current state. A return of -1 means stay; any other value becomes nextState and is
     * entered on the next frame's updateState. Several tick methods set nextState directly and
     * return -1, which has the same effect.
     */
    private void updateLogic() {
        int next = -1;
        // frameTick runs 0..2520 and then starts again at 0.
        if (frameTick < 2520) {
            ++frameTick;
        } else {
            frameTick = 0;
        }
        switch (GameCanvas.currentState) {
            case -25: {
                next = this.tickSaveCheck();
                break;
            }
            case -24: {
                next = GameCanvas.noopTick();
                break;
            }
            case -23: {
                next = this.tickInstruction();
                break;
            }
            case -22: {
                next = this.tickStory();
                break;
            }
            case -21: {
                next = GameCanvas.noopTick();
                break;
            }
            case -20: {
                next = this.tickResult();
                break;
            }
            case -18: {
                next = this.tickScoreTable();
                break;
            }
            case -17: {
                next = this.tickNameBlink();
                break;
            }
            case -16: {
                next = GameCanvas.noopTick();
                break;
            }
            case -15: {
                next = this.tickMap();
                break;
            }
            case -14: {
                next = GameCanvas.noopTick();
                break;
            }
            case -13: {
                next = this.tickPauseMenu();
                break;
            }
            case -11: {
                next = this.tickHelp();
                break;
            }
            case -10: {
                next = this.tickSoundOptions();
                break;
            }
            case -9: {
                next = this.tickIntro();
                break;
            }
            case -8: {
                next = this.tickInfo();
                break;
            }
            case -7: {
                next = this.tickQuit();
                break;
            }
            case -6: {
                next = this.tickMainMenuConfirm();
                break;
            }
            case -5: {
                next = GameCanvas.sceneUpdate();
                break;
            }
            case -4: {
                next = titleScene.update();
                break;
            }
            case -3: {
                next = this.startProgress();
                break;
            }
            case -2: {
                next = this.tickLogo();
                break;
            }
            case 100: {
                next = this.tickNotice();
                break;
            }
            default:
                break;
        }
        // -1 is reserved to mean no change, so no tick can request a state coded -1.
        if (next != -1) {
            GameCanvas.nextState = next;
        }
    }

    /**
     * Clips to the 176x220 area, outlines it in colour 1971015 and selects the small proportional
     * system font before dispatching to the current state's draw method; codes without a case draw
     * nothing more.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.drawRect(0, 0, 176, 220);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        switch (GameCanvas.currentState) {
            case -25: {
                this.drawSaveCheck(g);
                break;
            }
            case -24: {
                this.drawDeleteQuestion(g);
                return;
            }
            case -23: {
                this.drawInstruction(g);
                return;
            }
            case -22: {
                this.drawStory(g);
                return;
            }
            case -21: {
                this.drawLanguage(g);
                return;
            }
            case -20: {
                this.drawResult(g);
                return;
            }
            case -18: {
                this.drawScoreTable(g);
                return;
            }
            case -17: {
                this.drawNameEntry(g);
                return;
            }
            case -16: {
                this.drawPaused(g);
                return;
            }
            case -15: {
                this.drawMap(g);
                return;
            }
            case -14: {
                this.drawSoundQuestion(g);
                return;
            }
            case -13: {
                this.drawPauseMenu(g);
                return;
            }
            case -11: {
                this.drawHelp(g);
                return;
            }
            case -10: {
                this.drawSoundOptions(g);
                return;
            }
            case -9: {
                this.drawIntro(g);
                return;
            }
            case -8: {
                this.drawInfo(g);
                return;
            }
            case -7: {
                this.drawQuit(g);
                return;
            }
            case -6: {
                this.drawMainMenuConfirm(g);
                return;
            }
            case -5: {
                GameCanvas.sceneDraw(g);
                return;
            }
            case -4: {
                titleScene.paint(g);
                return;
            }
            case -3: {
                this.drawProgress(g);
                return;
            }
            case -2: {
                this.drawLogo(g);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Runs the leave action for the old state when a change is pending. Only leaving play (-5)
     * does anything: the scene is released unless it is still marked loaded.
     */
    private void checkStateChange() {
        if (GameCanvas.nextState == GameCanvas.currentState) {
            return;
        }
        switch (GameCanvas.currentState) {
            case -5: {
                GameCanvas.releaseSceneIfUnused();
                break;
            }
            case -3: {
                return;
            }
            case -2: {
                return;
            }
            default:
                break;
        }
    }

    /**
     * Queues a press with its code already converted by KeyMap.mapKey; once five events are
     * waiting in this frame, further ones are dropped.
     */
    public final void keyPressed(int keyCode) {
        if (this.keyCount < 5) {
            this.keyQueue[this.keyCount][0] = 1;
            this.keyQueue[this.keyCount++][1] = KeyMap.mapKey(keyCode);
        }
    }

    /**
     * Queues a release the same way as keyPressed, sharing the same five slots.
     */
    public final void keyReleased(int keyCode) {
        if (this.keyCount < 5) {
            this.keyQueue[this.keyCount][0] = 2;
            this.keyQueue[this.keyCount++][1] = KeyMap.mapKey(keyCode);
        }
    }

    /**
     * Drains the queue into the current state's handler in arrival order. Most states react only
     * to presses and step over releases; help, story, instruction and play (-11, -22, -23, -5)
     * also forward releases, which clear their held-key scroll flags. In the logo state every
     * event is read and ignored.
     */
    private void processKeys() {
        this.keyIndex = 0;
        switch (GameCanvas.currentState) {
            case -25: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleSaveCheckKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -24: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleDeleteQuestionKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -23: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleInstructionKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.handleInstructionRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -22: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleStoryKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.handleStoryRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -21: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        GameCanvas.handleLanguageKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -20: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleResultKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -18: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleScoreTableKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -17: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleNameKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -16: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handlePausedKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -15: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleMapNavKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -14: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleSoundQuestionKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -13: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handlePauseMenuKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -11: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleHelpKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    this.handleHelpRelease(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -10: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleSoundKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -9: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleIntroKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -8: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleInfoKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -7: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleQuitKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -6: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        this.handleMainMenuConfirmKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -5: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        GameCanvas.sceneKeyPressed(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    GameCanvas.sceneKeyReleased(this.keyQueue[this.keyIndex++][1]);
                }
                break;
            }
            case -4: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        titleScene.handleKey(this.keyQueue[this.keyIndex++][1]);
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            case -2: {
                while (this.keyIndex < this.keyCount) {
                    if (this.keyQueue[this.keyIndex][0] == 1) {
                        ++this.keyIndex;
                        continue;
                    }
                    ++this.keyIndex;
                }
                break;
            }
            default:
                break;
        }
        // Resetting the count discards everything read this frame, including events queued under a
        // state that has no case here.
        this.keyCount = 0;
    }

    private static void resetTimer() {
        stateTimer = 0;
    }

    /**
     * Logo timeline, one step per frame. On frame 0 it loads the tile strip and logo and sets the
     * wipe column to 7, which is stepped down at once; while stateTimer is 0..20 the column falls
     * to 0 (reached on frame 6), uncovering the logo. From frame 21 it rises again, reaching 8 on
     * frame 28, and on frame 29 the state moves to language selection with language reset to 0.
     * Without a logo the count-up starts at once.
     */
    private int tickLogo() {
        if (stateTimer == 0) {
            this.bgTile = resourceLoader.loadImage("touming");
            this.logoScroll = 7;
        }
        if (stateTimer == 0) {
            this.logoImage = resourceLoader.loadImage("Logo3");
        }
        if (this.logoImage == null || stateTimer > 20) {
            if (this.logoScroll >= 8) {
                language = 0;
                return -21;
            }
            ++this.logoScroll;
        } else if (this.logoScroll > 0) {
            --this.logoScroll;
        }
        ++stateTimer;
        return -1;
    }

    /**
     * White background, the logo centred while logoScroll < 8, then a grid of cells each one
     * eighth of the tile image's width and height. Every cell is clipped and shows column
     * logoScroll of the image's top band, so all cells change together. The loop bounds add one
     * cell so partial cells at the right and bottom edges are covered: a 64x64 tile gives 8x8
     * cells, 23 columns and 28 rows.
     */
    private void drawLogo(Graphics g) {
        if (this.logoImage == null) {
            return;
        }
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 220);
        if (this.logoScroll < 8) {
            // >> binds more loosely than -, so x is (176 - width) / 2 and y is (220 - height) / 2;
            // anchor 20 is top-left.
            g.drawImage(this.logoImage, 176 - this.logoImage.getWidth() >> 1, 220 - this.logoImage.getHeight() >> 1, 20);
        }
        int n = 0;
        while (n < 176 / (this.bgTile.getWidth() / 8) + 1) {
            int n2 = 0;
            while (n2 < 220 / (this.bgTile.getHeight() / 8) + 1) {
                g.setClip(n * (this.bgTile.getWidth() / 8), n2 * (this.bgTile.getHeight() / 8), this.bgTile.getWidth() / 8, this.bgTile.getHeight() / 8);
                g.drawImage(this.bgTile, n * (this.bgTile.getWidth() / 8) - this.logoScroll * (this.bgTile.getWidth() / 8), n2 * (this.bgTile.getHeight() / 8), 0);
                ++n2;
            }
            ++n;
        }
    }

    /**
     * Eight steps, matching the eight advanceProgress calls in loadGameAssets, so the bar ends
     * exactly full.
     */
    private void initProgress() {
        this.progressMax = 8;
        this.progressValue = 0;
        this.progressWidth = 0;
    }

    /**
     * Loads everything in one go on the first tick of the loading state, then moves to the sound
     * question.
     */
    private int startProgress() {
        this.loadGameAssets();
        return -14;
    }

    /**
     * Fills the background, outlines the bar at (12, 112) as 152x12, and fills one-pixel columns
     * from x 14 up to progressWidth.
     */
    private void drawProgress(Graphics g) {
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        g.drawRect(12, 112, 152, 12);
        int n = 0;
        while (n < this.progressWidth) {
            // Grey level 64 + 4 * |32 - (n mod 64)|, a ramp that repeats every 64 columns: column
            // 0 is 192, column 32 is 64, column 63 is 188.
            int n2 = 64 + (Math.abs(32 - (n & 0x3F)) << 2);
            g.setColor(n2, n2, n2);
            g.fillRect(14 + n, 114, 1, 9);
            ++n;
        }
    }

    /**
     * progressWidth = progressValue * 148 / progressMax with integer division: with 8 steps, step
     * 1 fills 18 pixels, step 4 fills 74 and step 8 fills 148.
     */
    private void advanceProgress() {
        ++this.progressValue;
        this.progressWidth = this.progressValue * 148 / this.progressMax;
        this.repaint();
    }

    /**
     * Loads every shared image, the fonts, the settings, the save slot and the score tables,
     * advancing the bar eight times. recordStore is created before records 1, 2 and the score
     * tables are read, fontSet is built before any text screen can run, and titleScene is
     * constructed after the save slot and tables are loaded.
     */
    private void loadGameAssets() {
        this.advanceProgress();
        this.clearLanguageImage();
        this.logoImage = null;
        this.logoImage = resourceLoader.loadImage("title");
        int n = 0;
        while (n < this.personImages.length) {
            // The last intro figure has one image per language, so the language number is appended
            // to its name.
            if (n == this.personImages.length - 1) {
                this.personImages[n] = resourceLoader.loadImage(this.personNames[n] + language);
            } else {
                this.personImages[n] = resourceLoader.loadImage(this.personNames[n]);
            }
            ++n;
        }
        // Intro start: no figures shown, the first one pending, the last two figures fully off
        // screen.
        this.personShown = 0;
        this.pendingShow = true;
        this.introPhase = 0;
        this.offsetY = 220;
        this.offsetX = 176;
        this.advanceProgress();
        this.advanceProgress();
        // Only the store named Game is kept and used for records; the seven others are constructed
        // and not kept.
        recordStore = new RecordStore("Game");
        new RecordStore("Game1");
        new RecordStore("Game2");
        new RecordStore("Game3");
        new RecordStore("Game4");
        new RecordStore("Game5");
        new RecordStore("Game6");
        new RecordStore("Game7");
        this.menuImage = resourceLoader.loadImage("aj");
        this.menuImage2 = resourceLoader.loadImage("aj1");
        this.dialogBox = resourceLoader.loadImage("xuantiao");
        this.trophyImage = resourceLoader.loadImage("jiangbei");
        n = 0;
        while (n < this.trophyFrames.length) {
            this.trophyFrames[n] = 0;
            ++n;
        }
        n = 0;
        while (n < this.stageIcons.length) {
            this.stageIcons[n] = resourceLoader.loadImage("icon" + (n + 1));
            ++n;
        }
        this.lockImage = resourceLoader.loadImage("lock");
        this.pinImage = resourceLoader.loadImage("liangdian");
        this.worldMap = resourceLoader.loadImage("world");
        this.skyImage = resourceLoader.loadImage("baseMap2");
        this.groundImage = resourceLoader.loadImage("baseMap3");
        this.groundScroll = 0;
        this.advanceProgress();
        fontSet = new BitmapFont();
        fontNormal = resourceLoader.loadImage(GameData.languageNames[0]);
        fontLight = resourceLoader.loadImage(GameData.languageNames[0] + "L");
        fontXL = resourceLoader.loadImage(GameData.languageNames[0] + "XL");
        fontAlt = resourceLoader.loadImage(GameData.languageNames[0] + "1");
        fontAltLight = resourceLoader.loadImage(GameData.languageNames[0] + "L1");
        fontSet.loadFrames(fontNormal, 7, 11);
        fontSet.setCharMap(0, 26, 36, GameData.symbolChars[0]);
        // Language 1 draws these pre-rendered word images in place of bitmap-font text.
        if (language == 1) {
            this.anyKeyImage = resourceLoader.loadImage("anykey");
            this.wordImage4 = resourceLoader.loadImage("word4");
            this.wordImage41 = resourceLoader.loadImage("word41");
            this.wordImage6 = resourceLoader.loadImage("word6");
            this.wordImage5 = resourceLoader.loadImage("word5");
        }
        this.talkImage = resourceLoader.loadImage("talk");
        this.advanceProgress();
        this.loadingImage0 = resourceLoader.loadImage("loading0");
        this.loadingImage1 = resourceLoader.loadImage("loading1");
        this.npcImage = resourceLoader.loadImage("npc");
        GameCanvas.stage = 0;
        this.advanceProgress();
        // Record 1 is one volume byte. Without it, music starts enabled at volume 4 and that
        // default is written; with it, a volume of 0 means music off and any other value means on
        // at that volume.
        byte[] sound = recordStore.readRecord(1);
        if (sound == null) {
            byte[] data = new byte[1];
            this.soundOn = true;
            this.volume = 4;
            data[0] = this.volume;
            musicPlayer.setVolume(this.volume);
            recordStore.writeRecord(1, data);
        } else {
            this.volume = sound[0];
            if (this.volume > 0) {
                this.soundOn = true;
                musicPlayer.setVolume(this.volume);
            } else {
                this.soundOn = false;
            }
        }
        this.advanceProgress();
        // Record 2 is the save slot. If present it is read field by field, and a failed read keeps
        // the fields read so far. If absent, the current defaults (no save, empty name, 0 open
        // positions, stage 0) are written so later reads find a record.
        byte[] buff = recordStore.readRecord(2);
        if (buff != null) {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(buff));
            try {
                this.hasSave = input.readBoolean();
                this.playerName = input.readUTF();
                this.unlockedStages = input.readInt();
                GameCanvas.stage = input.readInt();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(baos);
            try {
                output.writeBoolean(this.hasSave);
                output.writeUTF(this.playerName);
                output.writeInt(this.unlockedStages);
                output.writeInt(GameCanvas.stage);
                output.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            buff = baos.toByteArray();
            recordStore.writeRecord(2, buff);
        }
        // Each scene index 0..13 loads its table from record 3 + index; saving them all straight
        // afterwards writes the built-in defaults for any scene that had no record yet.
        n = 0;
        while (n < GameCanvas.stageOrder.length) {
            this.loadScores(n);
            ++n;
        }
        random = new Random();
        titleScene = new TitleScene(this);
        n = 0;
        while (n < GameCanvas.stageOrder.length) {
            this.saveScores(n);
            ++n;
        }
        this.advanceProgress();
    }

    /**
     * Entry of play. Result images are dropped first. If a level is already loaded, as when
     * resuming from the pause menu, nothing else happens and the scene continues. Otherwise any
     * old scene is released and the garbage collector is asked to run, music is stopped if it was
     * started, and a new SceneManager gets its first updateScene for the current scene index.
     */
    private void enterScene() {
        this.clearResult();
        if (GameCanvas.sceneLoaded) {
            return;
        }
        if (currentScene != null) {
            currentScene.releaseScene(GameCanvas.stageOrder[GameCanvas.stage]);
            currentScene = null;
            System.gc();
        }
        if (this.soundOn && this.soundState != 0) {
            musicPlayer.stop();
            this.soundState = 0;
        }
        currentScene = new SceneManager(this);
        currentScene.updateScene(GameCanvas.stageOrder[GameCanvas.stage]);
        GameCanvas.sceneLoaded = true;
    }

    /**
     * Returns the scene's requested next state for the current scene index; updateLogic treats -1
     * as staying in play.
     */
    private static int sceneUpdate() {
        return currentScene.getSceneState(GameCanvas.stageOrder[GameCanvas.stage]);
    }

    private static void sceneDraw(Graphics g) {
        currentScene.paintScene(GameCanvas.stageOrder[GameCanvas.stage], g);
    }

    /**
     * Called when leaving play. A scene still marked loaded is kept, which lets the pause menu and
     * its sub-screens return to the same level; otherwise it is released and dropped.
     */
    private static void releaseSceneIfUnused() {
        if (GameCanvas.sceneLoaded) {
            return;
        }
        currentScene.releaseScene(GameCanvas.stageOrder[GameCanvas.stage]);
        currentScene = null;
    }

    private static void sceneKeyPressed(int v) {
        currentScene.handleSceneKey(GameCanvas.stageOrder[GameCanvas.stage], v);
    }

    private static void sceneKeyReleased(int key) {
        currentScene.handleSceneKeyRelease(GameCanvas.stageOrder[GameCanvas.stage], key);
    }

    /**
     * Stays until the panel has fully closed (sceneFade false and fadeStep back at 0), then
     * returns to the pause menu; key 10 leaves for the title before that can happen.
     */
    private int tickMainMenuConfirm() {
        if (!this.sceneFade && this.fadeStep == 0) {
            GameCanvas.nextState = -13;
        }
        return -1;
    }

    /**
     * Draws the level's backdrop and the growing or shrinking panel; the prompt and both soft keys
     * appear only once the panel is fully open.
     */
    private void drawMainMenuConfirm(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        currentScene.paintSceneBackdrop(GameCanvas.stageOrder[GameCanvas.stage], g);
        this.drawSceneFade(g, this.sceneFade);
        if (this.fadeDone) {
            if (language == 0) {
                fontSet.drawStyledText(g, GameStrings.confirmPrompt[language], 88, 90, 17, fontNormal, 7, 11);
            } else {
                g.drawString(GameStrings.confirmPrompt[language], 88, 90, 17);
            }
            GameUtil.drawSoftKey(g, this.menuImage, 1);
            GameUtil.drawSoftKey(g, this.menuImage, 2);
        }
    }

    /**
     * Key 3 closes an open panel, which tickMainMenuConfirm turns into a return to the pause menu.
     * Key 10 abandons the level: it reloads the pause-menu word images, releases the scene, clears
     * sceneLoaded so the next play entry builds a new level, and opens the title with a new
     * TitleScene and its selection at 0.
     */
    private void handleMainMenuConfirmKey(int key) {
        switch (key) {
            case 3: {
                if (!this.fadeDone) break;
                this.sceneFade = false;
                this.fadeDone = false;
                break;
            }
            case 10: {
                this.wordImage4 = resourceLoader.loadImage("word4");
                this.wordImage41 = resourceLoader.loadImage("word41");
                if (GameCanvas.sceneLoaded) {
                    if (currentScene != null) {
                        currentScene.releaseScene(GameCanvas.stageOrder[GameCanvas.stage]);
                        currentScene = null;
                    }
                    GameCanvas.sceneLoaded = false;
                }
                titleScene = null;
                titleScene = new TitleScene(this);
                this.choiceIndex = 0;
                TitleScene.selection = 0;
                GameCanvas.nextState = -4;
                return;
            }
            default:
                break;
        }
    }

    /**
     * stateTimer 20 marks the quit request as not yet confirmed.
     */
    private void initQuit() {
        GameCanvas.stateTimer = 20;
        this.mainText.setText(GameStrings.quitConfirmText[language]);
        this.mainText.setArea(176, 220);
    }

    /**
     * Music is stopped on every tick of this state. Once key 10 has moved stateTimer off 20, the
     * save slot is written to record 2 in the layout loadGameAssets reads, the scene is released,
     * the loop is told to stop and the MIDlet is destroyed. While unconfirmed, a closed panel
     * returns to the title.
     */
    private int tickQuit() {
        if (this.soundOn && this.soundState != 0) {
            musicPlayer.stop();
            this.soundState = 0;
        }
        if (GameCanvas.stateTimer != 20) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(baos);
            try {
                output.writeBoolean(this.hasSave);
                output.writeUTF(this.playerName);
                output.writeInt(this.unlockedStages);
                output.writeInt(GameCanvas.stage);
                output.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            byte[] buff = baos.toByteArray();
            recordStore.writeRecord(2, buff);
            GameCanvas.releaseScene();
            this.pause();
            this.mainApp.destroyApp(true);
        }
        titleScene.advanceScroll();
        if (!this.sceneFade && this.fadeStep == 0 && GameCanvas.stateTimer == 20) {
            GameCanvas.nextState = -4;
        }
        return -1;
    }

    private void drawQuit(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        titleScene.paintBackground(g);
        this.drawSceneFade(g, this.sceneFade);
        if (this.fadeDone) {
            if (language == 0) {
                this.mainText.drawLeft(g, 0, 0, 0xFFFFFF, 0);
            } else {
                this.mainText.draw(g, 0, 0, 0xFFFFFF, 0);
            }
            GameUtil.drawSoftKey(g, this.menuImage, 1);
            GameUtil.drawSoftKey(g, this.menuImage, 2);
        }
    }

    /**
     * Key 10 confirms only while the panel is open and only once, by lowering stateTimer from 20
     * to 19; key 3 closes the panel instead.
     */
    private void handleQuitKey(int key) {
        switch (key) {
            case 3: {
                if (!this.fadeDone) break;
                this.sceneFade = false;
                this.fadeDone = false;
                break;
            }
            case 10: {
                if (this.fadeDone && GameCanvas.stateTimer == 20) {
                    --GameCanvas.stateTimer;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The text wraps at 156 pixels with its measured height; stateTimer starts the crawl at 0, and
     * scrollRange 85 adds that many pixels of travel before the crawl restarts.
     */
    private void initInfo() {
        this.mainText.setText(GameStrings.infoText[language]);
        this.mainText.setArea(156, this.mainText.measure(language));
        GameCanvas.stateTimer = 0;
        this.scrollRange = 85;
    }

    /**
     * Same set-up as initInfo with a fixed text and a 50-pixel tail.
     */
    private void initNotice() {
        this.mainText.setText(GameStrings.noticeText);
        this.mainText.setArea(156, this.mainText.measure(language));
        GameCanvas.stateTimer = 0;
        this.scrollRange = 50;
    }

    /**
     * Advances the crawl one pixel per frame while the panel is open and wraps it to 0 after text
     * height + scrollRange pixels: a 200-pixel text with the 50-pixel tail restarts after 250
     * frames. A closed panel returns to the title.
     */
    private int tickNotice() {
        if (this.fadeDone) {
            if (GameCanvas.stateTimer < this.mainText.measure(language) + this.scrollRange) {
                ++GameCanvas.stateTimer;
            } else {
                GameCanvas.stateTimer = 0;
            }
        }
        titleScene.advanceScroll();
        if (!this.sceneFade && this.fadeStep == 0) {
            GameCanvas.nextState = -4;
        }
        return -1;
    }

    /**
     * Same crawl as tickNotice, with the 85-pixel tail set by initInfo.
     */
    private int tickInfo() {
        if (this.fadeDone) {
            if (GameCanvas.stateTimer < this.mainText.measure(language) + this.scrollRange) {
                ++GameCanvas.stateTimer;
            } else {
                GameCanvas.stateTimer = 0;
            }
        }
        titleScene.advanceScroll();
        if (!this.sceneFade && this.fadeStep == 0) {
            GameCanvas.nextState = -4;
        }
        return -1;
    }

    /**
     * The text starts at y 149 and is drawn stateTimer pixels higher, so it rises one pixel per
     * frame.
     */
    private void drawInfo(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        titleScene.paintBackground(g);
        this.drawSceneFade(g, this.sceneFade);
        if (this.fadeDone) {
            if (language == 0) {
                this.mainText.drawCentered(g, 10, 149 - GameCanvas.stateTimer, 50, 145);
            } else {
                this.mainText.drawWrapped(g, 10, 149 - GameCanvas.stateTimer, 0xFFFFFF, 50, 135);
            }
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Key 10 closes the panel; tickInfo then returns to the title.
     */
    private void handleInfoKey(int key) {
        switch (key) {
            case 10: {
                if (!this.fadeDone) break;
                this.sceneFade = false;
                this.fadeDone = false;
                break;
            }
            default:
                break;
        }
    }

    private void initIntro() {
        GameCanvas.stateTimer = 0;
        this.exitFlag = 0;
    }

    /**
     * Drops the title image, the key prompt image and every intro figure except the last.
     */
    public final void clearAssets() {
        this.logoImage = null;
        this.anyKeyImage = null;
        int n = 0;
        while (n < this.personImages.length - 1) {
            this.personImages[n] = null;
            ++n;
        }
    }

    /**
     * Starts track 0 when music is on and not marked playing, then runs the intro phases. Phase 0
     * sets pendingShow on every third frame (stateTimer 0, 1, 2) and moves on once drawIntro has
     * counted five figures. Phase 1 lowers offsetY by 32 per frame, 220, 188, ..., 28, -4, then
     * clamps it to 0 and starts phase 2. Phase 2 does the same with offsetX from 176 and then
     * cycles stateTimer 0..10, which drawIntro uses to blink the prompt.
     */
    private int tickIntro() {
        if (this.soundOn && this.soundState != 1) {
            musicPlayer.select(0);
            musicPlayer.setVolume(this.volume);
            musicPlayer.play(-1);
            this.soundState = 1;
        }
        if (this.introPhase == 0) {
            if (GameCanvas.stateTimer < 2) {
                ++GameCanvas.stateTimer;
            } else {
                GameCanvas.stateTimer = 0;
                this.pendingShow = true;
                if (this.personShown == this.personImages.length - 2) {
                    ++this.introPhase;
                }
            }
        } else if (this.introPhase == 1) {
            if (this.offsetY > 0) {
                this.offsetY -= 32;
            } else {
                this.offsetY = 0;
                ++this.introPhase;
            }
        } else if (this.introPhase == 2) {
            if (this.offsetX > 0) {
                this.offsetX -= 32;
            } else {
                this.offsetX = 0;
                if (GameCanvas.stateTimer < 10) {
                    ++GameCanvas.stateTimer;
                } else {
                    GameCanvas.stateTimer = 0;
                }
            }
        }
        if (this.exitFlag == 1) {
            return -4;
        }
        return -1;
    }

    /**
     * Draws the first personShown figures in place; from phase 1 figure personShown follows
     * offsetY, and in phase 2 the last figure is centred on x 88 plus offsetX. The prompt shows on
     * stateTimer 0..4 of each 11-frame cycle once offsetX is 0.
     */
    private void drawIntro(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        if (this.logoImage == null) {
            return;
        }
        g.setClip(0, 0, 176, 220);
        g.drawImage(this.logoImage, 0, 0, 0);
        int n = 0;
        while (n < this.personShown) {
            g.drawImage(this.personImages[n], this.positions[n * 2], this.positions[n * 2 + 1], 0);
            ++n;
        }
        if (this.introPhase > 0) {
            g.drawImage(this.personImages[this.personShown], this.positions[this.personShown * 2], this.positions[this.personShown * 2 + 1] + this.offsetY, 0);
        }
        if (this.introPhase > 1) {
            g.drawImage(this.personImages[this.personShown + 1], 88 + this.offsetX, this.positions[(this.personShown + 1) * 2 + 1], 17);
        }
        if (GameCanvas.stateTimer < 5 && this.offsetX == 0) {
            if (language == 0) {
                fontSet.drawStyledText(g, GameStrings.pressAnyKeyText[language], 88, 180, 17, fontLight, 9, 17);
            } else {
                g.drawImage(this.anyKeyImage, 176 - this.anyKeyImage.getWidth() >> 1, 180, 0);
            }
        }
        // Revealing happens here rather than in tickIntro: the frame is covered with white and
        // personShown is raised, so each new figure appears on the frame after a white flash.
        if (this.pendingShow && this.personShown < this.personImages.length - 2) {
            g.setClip(0, 0, 176, 220);
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 176, 220);
            ++this.personShown;
            this.pendingShow = false;
        }
    }

    /**
     * Any mapped key except -1 ends the intro, but only once the last figure has finished sliding
     * in.
     */
    private void handleIntroKey(int key) {
        if (this.offsetX == 0 && key != -1) {
            this.exitFlag = 1;
        }
    }

    /**
     * The help text wraps at 156 pixels for language 0 and 72 for language 1, in an 85-pixel
     * scroll window.
     */
    private void initHelp() {
        this.mainText.setText(GameStrings.helpText[language]);
        if (language == 0) {
            this.mainText.setArea(156, this.mainText.measure(language));
        } else {
            this.mainText.setArea(72, this.mainText.measure(language));
        }
        this.startScroll(this.mainText, 85);
    }

    /**
     * Resets scrolling and sizes the thumb for text of height H = st.measure in a window of height
     * R. When H - R > 10 the thumb moves one pixel per 10 pixels of scroll, over steps = (H - R) /
     * 10 positions, and the > 10 test keeps steps at least 1 so the divisions are defined.
     * Example: H 185, R 85 gives steps 10, per 8 and a thumb of 85 % 10 + 7 * 10 = 75, whose
     * bottom reaches 85 at full scroll.
     */
    private void startScroll(ScrollText st, int height) {
        GameCanvas.stateTimer = 0;
        this.scrollOffset = 0;
        this.scrollRange = height;
        this.scrollUp = false;
        this.scrollDown = false;
        if (st.measure(language) - this.scrollRange > 10) {
            // per * steps + R % steps equals R, so the expression comes to R - steps; when steps
            // reaches R it is not positive and drawScrollText falls back to the unscrolled layout.
            int per = this.scrollRange / ((st.measure(language) - this.scrollRange) / 10);
            this.scrollOffset = this.scrollRange % ((st.measure(language) - this.scrollRange) / 10) + (per - 1) * ((st.measure(language) - this.scrollRange) / 10);
            return;
        }
        // With at most 10 pixels to scroll the thumb moves one pixel per pixel, so its height is R
        // - (H - R): H 90, R 85 gives 80. Text no taller than the window gives a value of at least
        // R, which drawScrollText treats as no scrolling.
        this.scrollOffset = this.scrollRange - (st.measure(language) - this.scrollRange);
    }

    /**
     * Applies held scroll keys once per frame, 10 pixels at a time: scrollUp moves further into
     * the text, capped at H - R, and scrollDown moves back, floored at 0.
     */
    private void updateScroll(ScrollText st) {
        if (this.scrollUp) {
            GameCanvas.stateTimer += 10;
            if (GameCanvas.stateTimer > st.measure(language) - this.scrollRange) {
                GameCanvas.stateTimer = st.measure(language) - this.scrollRange;
            }
        }
        if (this.scrollDown) {
            GameCanvas.stateTimer -= 10;
            if (GameCanvas.stateTimer < 0) {
                GameCanvas.stateTimer = 0;
            }
        }
    }

    /**
     * In scrolling mode (0 < scrollOffset < scrollRange) the text is clipped to a window
     * scrollRange tall at y and drawn stateTimer pixels higher, a track frameWidth wide and
     * scrollRange tall is outlined at (frameX, frameY), and a thumb scrollOffset tall is filled
     * stateTimer / 10 below the track top (stateTimer % 10 for text overflowing by 10 pixels or
     * less). Otherwise the text is centred vertically between y and clipBottom.
     */
    private void drawScrollText(Graphics g, ScrollText st, int x, int y, int frameX, int frameY, int frameWidth, int clipTop, int clipBottom) {
        if (this.scrollOffset > 0 && this.scrollOffset < this.scrollRange) {
            if (language == 0) {
                g.setClip(x, y, 156, this.scrollRange);
                st.drawCentered(g, x, y - GameCanvas.stateTimer, clipTop, clipBottom);
            } else {
                g.setClip(0, y, 176, this.scrollRange);
                st.drawWrapped(g, x, y - GameCanvas.stateTimer, 0xFFFFFF, clipTop, clipBottom);
            }
            g.setClip(0, 0, 176, 220);
            g.setColor(0xFFFFFF);
            g.drawRect(frameX, frameY, frameWidth, this.scrollRange);
            if (st.measure(language) - this.scrollRange > 10) {
                g.fillRect(frameX, frameY + GameCanvas.stateTimer / 10, frameWidth, this.scrollOffset);
                return;
            }
            g.fillRect(frameX, frameY + GameCanvas.stateTimer % 10, frameWidth, this.scrollOffset);
            return;
        }
        g.setClip(0, 0, 176, 220);
        if (language == 0) {
            // Centring with a 12-pixel allowance: y 60, clipBottom 145 and a 40-pixel text give 60
            // + (145 - 60 + 12 - 40) / 2 = 88.
            st.drawCentered(g, x, y + (clipBottom - y + 12 - st.measure(language) >> 1), clipTop, clipBottom);
            return;
        }
        st.drawWrapped(g, x, y + (clipBottom - y + 12 - st.measure(language) >> 1), 0xFFFFFF, clipTop, clipBottom);
    }

    /**
     * Scrolls while keys are held; the title background animates only when help was opened from
     * the title. A closed panel returns to the title, or to the pause menu when a level is loaded.
     */
    private int tickHelp() {
        this.updateScroll(this.mainText);
        if (!GameCanvas.sceneLoaded) {
            titleScene.advanceScroll();
        }
        if (!this.sceneFade && this.fadeStep == 0) {
            if (!GameCanvas.sceneLoaded) {
                GameCanvas.nextState = -4;
            } else {
                GameCanvas.nextState = -13;
            }
        }
        return -1;
    }

    private void drawHelp(Graphics g) {
        if (!GameCanvas.sceneLoaded) {
            titleScene.paintBackground(g);
        } else {
            currentScene.paintSceneBackdrop(GameCanvas.stageOrder[GameCanvas.stage], g);
        }
        this.drawSceneFade(g, this.sceneFade);
        if (this.fadeDone) {
            if (language == 0) {
                this.drawScrollText(g, this.mainText, 10, 60, 168, 60, 4, 50, 145);
            } else {
                this.drawScrollText(g, this.mainText, 50, 60, 168, 60, 4, 50, 145);
            }
            GameUtil.drawSoftKey(g, this.menuImage, 1);
        }
    }

    /**
     * Keys 2/50 and 8/56 set the held scroll flags only while the panel is open, and
     * handleHelpRelease clears them on release; key 10 closes the panel.
     */
    private void handleHelpKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.fadeDone) {
                    this.scrollDown = true;
                    return;
                }
                break;
            }
            case 8:
            case 56: {
                if (this.fadeDone) {
                    this.scrollUp = true;
                    return;
                }
                break;
            }
            case 10: {
                if (!this.fadeDone) break;
                this.sceneFade = false;
                this.fadeDone = false;
                break;
            }
            default:
                break;
        }
    }

    private void handleHelpRelease(int key) {
        switch (key) {
            case 2:
            case 50: {
                this.scrollDown = false;
                break;
            }
            case 8:
            case 56: {
                this.scrollUp = false;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Copies the live settings into the editable ones and selects the volume row, unless the
     * screen is re-entered after a hide, when the edits in progress are kept and wasHidden is
     * cleared. Music starts when the edited choice is on and it is not marked playing, at the
     * saved volume rather than tempVolume.
     */
    private void initSoundOptions() {
        if (!this.wasHidden) {
            this.modeSel = 0;
            this.soundFlag = this.soundOn;
            this.tempVolume = this.volume;
        }
        if (this.wasHidden) {
            this.wasHidden = false;
        }
        if (this.soundFlag && this.soundState != 1) {
            musicPlayer.select(0);
            musicPlayer.setVolume(this.volume);
            musicPlayer.play(-1);
            this.soundState = 1;
        }
    }

    /**
     * A closed panel returns to the title, or to the pause menu when a level is loaded.
     */
    private int tickSoundOptions() {
        if (!GameCanvas.sceneLoaded) {
            titleScene.advanceScroll();
        }
        if (!this.sceneFade && this.fadeStep == 0) {
            if (!GameCanvas.sceneLoaded) {
                GameCanvas.nextState = -4;
            } else {
                GameCanvas.nextState = -13;
            }
        }
        return -1;
    }

    /**
     * The selected row uses fontNormal or white with arrows in colour 16776960, the other row
     * fontAlt or colour 7829367 with arrows in 9737364. Volume shows as tempVolume * 10, moved
     * left as the number gains digits: 0 at x 126, 10..90 at 122, 100 at 118.
     */
    private void drawSoundOptions(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        if (!GameCanvas.sceneLoaded) {
            titleScene.paintBackground(g);
        } else {
            currentScene.paintSceneBackdrop(GameCanvas.stageOrder[GameCanvas.stage], g);
        }
        this.drawSceneFade(g, this.sceneFade);
        if (this.fadeDone) {
            if (this.modeSel == 0) {
                if (language == 0) {
                    fontSet.drawStyledText(g, GameStrings.soundLabels[language][1], 38, 90, 0, fontNormal, 7, 11);
                    fontSet.drawStyledText(g, GameStrings.soundLabels[language][2], 38, 120, 0, fontAlt, 7, 11);
                } else {
                    g.setColor(0xFFFFFF);
                    g.drawString(GameStrings.soundLabels[language][1], 38, 90, 0);
                    g.setColor(7829367);
                    g.drawString(GameStrings.soundLabels[language][2], 38, 120, 0);
                }
                GameUtil.drawArrow(g, 108, 93, 0, 16776960);
                GameUtil.drawArrow(g, 143, 93, 1, 16776960);
                GameUtil.drawArrow(g, 108, 123, 0, 9737364);
                GameUtil.drawArrow(g, 143, 123, 1, 9737364);
                if (language == 0) {
                    if (this.soundFlag) {
                        fontSet.drawStyledText(g, GameStrings.soundLabels[language][3], 128, 120, 17, fontAlt, 7, 11);
                    } else {
                        fontSet.drawStyledText(g, GameStrings.soundLabels[language][4], 128, 120, 17, fontAlt, 7, 11);
                    }
                } else {
                    g.setColor(7829367);
                    if (this.soundFlag) {
                        g.drawString(GameStrings.soundLabels[language][3], 128, 120, 17);
                    } else {
                        g.drawString(GameStrings.soundLabels[language][4], 128, 120, 17);
                    }
                }
                if (this.tempVolume > 0 && this.tempVolume < 10) {
                    fontSet.drawStyledText(g, String.valueOf(this.tempVolume * 10), 122, 90, 0, fontNormal, 7, 11);
                } else if (this.tempVolume == 0) {
                    fontSet.drawStyledText(g, String.valueOf(this.tempVolume * 10), 126, 90, 0, fontNormal, 7, 11);
                } else if (this.tempVolume == 10) {
                    fontSet.drawStyledText(g, String.valueOf(this.tempVolume * 10), 118, 90, 0, fontNormal, 7, 11);
                }
            } else {
                if (language == 0) {
                    fontSet.drawStyledText(g, GameStrings.soundLabels[language][1], 38, 90, 0, fontAlt, 7, 11);
                    fontSet.drawStyledText(g, GameStrings.soundLabels[language][2], 38, 120, 0, fontNormal, 7, 11);
                } else {
                    g.setColor(7829367);
                    g.drawString(GameStrings.soundLabels[language][1], 38, 90, 0);
                    g.setColor(0xFFFFFF);
                    g.drawString(GameStrings.soundLabels[language][2], 38, 120, 0);
                }
                GameUtil.drawArrow(g, 108, 93, 0, 9737364);
                GameUtil.drawArrow(g, 143, 93, 1, 9737364);
                GameUtil.drawArrow(g, 108, 123, 0, 16776960);
                GameUtil.drawArrow(g, 143, 123, 1, 16776960);
                if (language == 0) {
                    if (this.soundFlag) {
                        fontSet.drawStyledText(g, GameStrings.soundLabels[language][3], 128, 120, 17, fontNormal, 7, 11);
                    } else {
                        fontSet.drawStyledText(g, GameStrings.soundLabels[language][4], 128, 120, 17, fontNormal, 7, 11);
                    }
                } else {
                    g.setColor(0xFFFFFF);
                    if (this.soundFlag) {
                        g.drawString(GameStrings.soundLabels[language][3], 128, 120, 17);
                    } else {
                        g.drawString(GameStrings.soundLabels[language][4], 128, 120, 17);
                    }
                }
                if (this.tempVolume > 0 && this.tempVolume < 10) {
                    fontSet.drawStyledText(g, String.valueOf(this.tempVolume * 10), 122, 90, 0, fontAlt, 7, 11);
                } else if (this.tempVolume == 0) {
                    fontSet.drawStyledText(g, String.valueOf(this.tempVolume * 10), 126, 90, 0, fontAlt, 7, 11);
                } else if (this.tempVolume == 10) {
                    fontSet.drawStyledText(g, String.valueOf(this.tempVolume * 10), 118, 90, 0, fontAlt, 7, 11);
                }
            }
            GameUtil.drawSoftKey(g, this.menuImage, 1);
        }
    }

    /**
     * Changes reach the player at once but stay in tempVolume and soundFlag until key 10. Keys
     * 4/52 and 6/54 adjust the selected row: volume moves in steps of 2 between 0 and 10 (4, 2,
     * 0), and on the on/off row either key toggles and starts or stops the music. Key 2/50 selects
     * the volume row and 8/56 the on/off row. Key 10 commits both and writes only the volume byte
     * to record 1, so on the next start soundOn comes from that volume alone.
     */
    private void handleSoundKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.fadeDone && this.modeSel == 1) {
                    this.modeSel = 0;
                    return;
                }
                break;
            }
            case 4:
            case 52: {
                if (this.fadeDone) {
                    if (this.modeSel == 1) {
                        if (!this.soundFlag) {
                            this.soundFlag = true;
                            musicPlayer.play(-1);
                            this.soundState = 1;
                            return;
                        }
                        this.soundFlag = false;
                        musicPlayer.stop();
                        this.soundState = 0;
                        return;
                    }
                    if (this.tempVolume > 0) {
                        this.tempVolume -= 2;
                        musicPlayer.setVolume(this.tempVolume);
                        return;
                    }
                }
                break;
            }
            case 6:
            case 54: {
                if (this.fadeDone) {
                    if (this.modeSel == 1) {
                        if (this.soundFlag) {
                            this.soundFlag = false;
                            musicPlayer.stop();
                            this.soundState = 0;
                            return;
                        }
                        this.soundFlag = true;
                        musicPlayer.play(-1);
                        this.soundState = 1;
                        return;
                    }
                    if (this.tempVolume < 10) {
                        this.tempVolume += 2;
                        musicPlayer.setVolume(this.tempVolume);
                        return;
                    }
                }
                break;
            }
            case 8:
            case 56: {
                if (this.fadeDone && this.modeSel == 0) {
                    this.modeSel = 1;
                }
                break;
            }
            case 10: {
                if (this.fadeDone) {
                    this.volume = this.tempVolume;
                    this.soundOn = this.soundFlag;
                    byte[] data = new byte[1];
                    data[0] = this.volume;
                    recordStore.writeRecord(1, data);
                    this.sceneFade = false;
                    this.fadeDone = false;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * When pendingReset is set, the three rows show items 3, 0, 1 and index 0 (the middle row's
     * entry) is selected; otherwise the previous rotation is kept.
     */
    private void initPauseMenu() {
        if (this.pendingReset) {
            titleScene.menuItems[0] = 3;
            titleScene.menuItems[1] = 0;
            titleScene.menuItems[2] = 1;
            this.choiceIndex = 0;
            this.pendingReset = false;
        }
    }

    /**
     * Music is stopped on every frame the pause menu is current.
     */
    private int tickPauseMenu() {
        if (this.soundOn) {
            musicPlayer.stop();
            this.soundState = 0;
        }
        return -1;
    }

    /**
     * Rows at y 75, 95 and 115 show titleScene.menuItems[0..2] in the unselected style, then the
     * middle row, the selected entry, is drawn again in the selected style. For language 1 each
     * label is one row of a 10-row word image: the clip shows a single row and the image is
     * shifted up by GameData.menuWordRows[item] row heights.
     */
    private void drawPauseMenu(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        currentScene.paintSceneBackdrop(GameCanvas.stageOrder[GameCanvas.stage], g);
        this.drawDialogBox(g, 0);
        if (language == 0) {
            for (int i = 0; i < 3; i++) {
                fontSet.drawStyledText(g, GameStrings.pauseMenuLabels[language][titleScene.menuItems[i]], 88, 75 + i * 20, 17, fontAltLight, 9, 17);
            }
            fontSet.drawStyledText(g, GameStrings.pauseMenuLabels[language][titleScene.menuItems[1]], 88, 95, 17, fontLight, 9, 17);
        } else {
            for (int i = 0; i < 3; i++) {
                g.setClip(176 - this.wordImage41.getWidth() >> 1, 76 + i * 20, this.wordImage41.getWidth(), this.wordImage41.getHeight() / 10);
                g.drawImage(this.wordImage41, 176 - this.wordImage41.getWidth() >> 1, 76 + i * 20 - GameData.menuWordRows[titleScene.menuItems[i]] * this.wordImage41.getHeight() / 10, 0);
            }
            g.setClip(176 - this.wordImage4.getWidth() >> 1, 96, this.wordImage4.getWidth(), this.wordImage4.getHeight() / 10);
            g.drawImage(this.wordImage4, 176 - this.wordImage4.getWidth() >> 1, 96 - GameData.menuWordRows[titleScene.menuItems[1]] * this.wordImage4.getHeight() / 10, 0);
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
        GameUtil.drawSoftKey(g, this.menuImage, 2);
    }

    /**
     * Keys 2/50 and 8/56 rotate choiceIndex through 0..3 and every visible item id in the same
     * direction, keeping the middle row in step with the selection once initPauseMenu has aligned
     * them. Key 3 resumes play. Key 10 resumes, or opens help, sound options or the main-menu
     * confirmation; those three set the panel opening (sceneFade true, fadeStep 0), which their
     * tick methods need so they do not close at once.
     */
    private void handlePauseMenuKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.choiceIndex > 0) {
                    --this.choiceIndex;
                } else {
                    this.choiceIndex = 3;
                }
                for (int i = 0; i < 3; i++) {
                    if (titleScene.menuItems[i] > 0) {
                        --titleScene.menuItems[i];
                    } else {
                        titleScene.menuItems[i] = 3;
                    }
                }
                return;
            }
            case 3: {
                GameCanvas.nextState = -5;
                break;
            }
            case 8:
            case 56: {
                if (this.choiceIndex < 3) {
                    ++this.choiceIndex;
                } else {
                    this.choiceIndex = 0;
                }
                for (int i = 0; i < 3; i++) {
                    if (titleScene.menuItems[i] < 3) {
                        ++titleScene.menuItems[i];
                    } else {
                        titleScene.menuItems[i] = 0;
                    }
                }
                return;
            }
            case 10: {
                switch (this.choiceIndex) {
                    case 0: {
                        GameCanvas.nextState = -5;
                        return;
                    }
                    case 1: {
                        this.sceneFade = true;
                        this.fadeStep = 0;
                        this.fadeDone = false;
                        GameCanvas.nextState = -11;
                        return;
                    }
                    case 2: {
                        this.sceneFade = true;
                        this.fadeStep = 0;
                        this.fadeDone = false;
                        GameCanvas.nextState = -10;
                        return;
                    }
                    case 3: {
                        this.sceneFade = true;
                        this.fadeStep = 0;
                        this.fadeDone = false;
                        GameCanvas.nextState = -6;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            default:
                break;
        }
    }

    private void initSoundQuestion() {
        this.soundYes = true;
    }

    /**
     * Tick for states with nothing to animate; they change state only from their key handlers.
     */
    private static int noopTick() {
        return -1;
    }

    /**
     * The question is at y 90 and the answers at 110 and 130, all centred on x 88 (anchor 17 is
     * top and horizontal centre); the selected answer uses fontNormal or white.
     */
    private void drawSoundQuestion(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        if (!this.soundYes) {
            if (language == 0) {
                fontSet.drawStyledText(g, GameStrings.yesLabels[language], 88, 110, 17, fontAlt, 7, 11);
                fontSet.drawStyledText(g, GameStrings.noLabels[language], 88, 130, 17, fontNormal, 7, 11);
            } else {
                g.setColor(7829367);
                g.drawString(GameStrings.yesLabels[language], 88, 110, 17);
                g.setColor(0xFFFFFF);
                g.drawString(GameStrings.noLabels[language], 88, 130, 17);
            }
        } else if (language == 0) {
            fontSet.drawStyledText(g, GameStrings.yesLabels[language], 88, 110, 17, fontNormal, 7, 11);
            fontSet.drawStyledText(g, GameStrings.noLabels[language], 88, 130, 17, fontAlt, 7, 11);
        } else {
            g.setColor(0xFFFFFF);
            g.drawString(GameStrings.yesLabels[language], 88, 110, 17);
            g.setColor(7829367);
            g.drawString(GameStrings.noLabels[language], 88, 130, 17);
        }
        if (language == 0) {
            fontSet.drawStyledText(g, GameStrings.soundLabels[language][0], 88, 90, 17, fontNormal, 7, 11);
        } else {
            g.setColor(0xFFFFFF);
            g.drawString(GameStrings.soundLabels[language][0], 88, 90, 17);
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Key 10 applies the answer only when the stored volume is above 0, so at volume 0 music stays
     * off whatever is chosen; either way the intro starts next.
     */
    private void handleSoundQuestionKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (!this.soundYes) {
                    this.soundYes = true;
                    return;
                }
                break;
            }
            case 8:
            case 56: {
                if (this.soundYes) {
                    this.soundYes = false;
                    return;
                }
                break;
            }
            case 10: {
                if (this.volume > 0) {
                    this.soundOn = this.soundYes;
                }
                GameCanvas.nextState = -9;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Places the pin on the current position with nothing to move, hides the map fully and parks
     * the texts off to the right. Example with a 100-pixel map: mapClipY = 20 / 2 + 2 = 12, so the
     * clip starts at y 45 + 60 with height 100 - 120, which is empty.
     */
    private void initMap() {
        this.pinMovingDown = false;
        this.pinMovingRight = false;
        this.pinRing = 0;
        this.pinX = this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage]];
        this.pinY = this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage] + 1];
        this.pinTargetX = this.pinX;
        this.pinTargetY = this.pinY;
        this.mapClipY = (this.worldMap.getHeight() / 5 >> 1) + 2;
        this.slideX = 176;
        this.pinArrived = false;
        this.mapPhase = 0;
        this.slideBack = true;
        if (language == 0) {
            this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
            this.mainText.setArea(176, 32);
            this.subText.setText(GameStrings.skillNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
            this.subText.setArea(88, 32);
        }
    }

    /**
     * Phase 0 slides the texts in by 32 per frame and widens the visible band by 10 pixels per
     * frame; from mapClipY 12 it reaches 0 after six frames and phase 1 starts on the seventh.
     * Phase 1 moves the pin 10 pixels per frame in x, snapping to the target and setting
     * pinArrived once it passes; on entry the pin already sits on its target, so it arrives on the
     * first phase-1 frame. Phase 2 reverses the opening, then goes to the title or, after key 10,
     * to the instruction screen.
     */
    private int tickMap() {
        if (this.soundOn && this.soundState != 1) {
            musicPlayer.select(0);
            musicPlayer.setVolume(this.volume);
            musicPlayer.play(-1);
            this.soundState = 1;
        }
        if (this.mapPhase == 0) {
            if (this.slideX > 0) {
                this.slideX -= 32;
            } else {
                this.slideX = 0;
            }
            if (this.mapClipY > 0) {
                this.mapClipY -= 2;
            } else {
                this.mapClipY = 0;
                this.mapPhase = 1;
            }
        } else if (this.mapPhase == 1) {
            if (this.slideX > 0) {
                this.slideX -= 32;
            } else {
                this.slideX = 0;
            }
            if (this.pinMovingRight) {
                this.pinX += 10;
                if (this.pinX > this.pinTargetX) {
                    this.pinX = this.pinTargetX;
                    this.pinArrived = true;
                }
            } else {
                this.pinX -= 10;
                if (this.pinX < this.pinTargetX) {
                    this.pinX = this.pinTargetX;
                    this.pinArrived = true;
                }
            }
            if (this.pinMovingDown) {
                this.pinY -= 5;
                if (this.pinY < this.pinTargetY) {
                    this.pinY = this.pinTargetY;
                }
            } else {
                this.pinY += 5;
                if (this.pinY > this.pinTargetY) {
                    this.pinY = this.pinTargetY;
                }
            }
        } else if (this.mapPhase == 2) {
            if (this.slideX < 176) {
                this.slideX += 32;
            } else {
                this.slideX = 176;
            }
            if (this.mapClipY < (this.worldMap.getHeight() / 5 >> 1) + 2) {
                this.mapClipY += 2;
            } else {
                this.mapClipY = (this.worldMap.getHeight() / 5 >> 1) + 2;
                if (this.slideBack) {
                    GameCanvas.nextState = -4;
                } else {
                    GameCanvas.nextState = -23;
                }
            }
        }
        return -1;
    }

    /**
     * Draws the ground backdrop, the world map at y 45 clipped to the open band, and in phase 1 a
     * dot for each open map position plus red crosshair lines through the pin. Once the pin has
     * arrived its ring pulses through 0, 8 and 12 pixels, one step per paint, with a lock beside
     * it for a locked position.
     */
    private void drawMap(Graphics g) {
        if (this.worldMap == null) {
            this.worldMap = resourceLoader.loadImage("world");
        }
        int textY = 45 + this.worldMap.getHeight() + 10;
        int iconY = textY;
        this.drawGroundBackground(g);
        g.setClip(0, 45 + this.mapClipY * 5, this.worldMap.getWidth(), this.worldMap.getHeight() - (this.mapClipY << 1) * 5);
        g.drawImage(this.worldMap, 0, 45, 0);
        if (this.mapPhase == 1) {
            if (this.pinImage == null) {
                this.pinImage = resourceLoader.loadImage("liangdian");
            }
            for (int i = 0; i < this.stagePoints.length / 3; i++) {
                if (i < this.unlockedStages) {
                    g.drawImage(this.pinImage, this.stagePoints[3 * GameCanvas.stageOrder[i]] - (this.pinImage.getWidth() >> 1),
                            this.stagePoints[3 * GameCanvas.stageOrder[i] + 1] + 45 - (this.pinImage.getHeight() >> 1), 0);
                }
            }
            g.setClip(0, 0, 176, 220);
            g.setColor(16711680);
            g.drawLine(this.pinX, 45, this.pinX, 45 + this.worldMap.getHeight());
            g.drawLine(0, 45 + this.pinY, this.worldMap.getWidth(), 45 + this.pinY);
        }
        if (this.pinArrived && this.mapPhase == 1) {
            g.setClip(0, 0, 176, 220);
            if (this.pinRing == 0) {
                this.pinRing = 8;
            } else if (this.pinRing == 8) {
                this.pinRing = 12;
            } else if (this.pinRing == 12) {
                this.pinRing = 0;
            }
            g.drawArc(this.pinX - (this.pinRing >> 1), 45 + this.pinY - (this.pinRing >> 1), this.pinRing, this.pinRing, 0, 360);
            if (GameCanvas.stage >= this.unlockedStages) {
                g.drawImage(this.lockImage, this.pinX + 4, 45 + this.pinY + 4, 0);
            }
        }
        if (language == 0) {
            this.mainText.drawLeft(g, 0, 10 - this.slideX, 0, 0);
        } else {
            if (this.wordImage6 == null) {
                this.wordImage6 = resourceLoader.loadImage("word6");
            }
            // word6 is a strip of 14 rows, one per scene index; the clip shows a single row.
            g.setClip(176 - this.wordImage6.getWidth() >> 1, 18 - this.slideX, this.wordImage6.getWidth(), this.wordImage6.getHeight() / 14);
            g.drawImage(this.wordImage6, 176 - this.wordImage6.getWidth() >> 1, 18 - this.slideX - GameCanvas.stageOrder[GameCanvas.stage] * this.wordImage6.getHeight() / 14, 0);
        }
        // The clip is one half of the icon wide, so an open position shows the left half and a
        // locked one the right half, shifted under the clip.
        Image icon = this.stageIcons[this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage] + 2] - 1];
        g.setClip(10 - this.slideX, iconY, icon.getWidth() >> 1, icon.getHeight());
        if (GameCanvas.stage < this.unlockedStages) {
            g.drawImage(icon, 10 - this.slideX, iconY, 0);
        } else {
            g.drawImage(icon, 10 - this.slideX - (icon.getWidth() >> 1), iconY, 0);
        }
        g.setClip(0, 0, 176, 220);
        if (language == 0) {
            this.subText.drawLeft(g, 83 + this.slideX, textY, 0, 0);
        } else {
            if (this.wordImage5 == null) {
                this.wordImage5 = resourceLoader.loadImage("word5");
            }
            g.setClip(93 + this.slideX, textY + 20, this.wordImage5.getWidth(), this.wordImage5.getHeight() / 14);
            g.drawImage(this.wordImage5, 93 + this.slideX, textY + 20 - GameCanvas.stageOrder[GameCanvas.stage] * this.wordImage5.getHeight() / 14, 0);
        }
        if (this.mapPhase == 1) {
            if (GameCanvas.stage > 0) {
                GameUtil.drawArrow(g, 2, 22, 0, 12840432);
            }
            if (GameCanvas.stage < GameCanvas.stageOrder.length - 1) {
                GameUtil.drawArrow(g, 169, 22, 1, 12840432);
            }
        }
        GameUtil.drawSoftKey(g, this.menuImage, 2);
    }

    /**
     * Keys 4/52 and 6/54 step to the previous or next map position once the pin has arrived in
     * phase 1, updating both texts, retargeting the pin and sliding the texts in again. Key 3
     * closes the map towards the title and reloads the pause-menu word images; key 10 closes it
     * towards the instruction screen, but only for an open position.
     */
    private void handleMapNavKey(int key) {
        switch (key) {
            case 3: {
                this.mapPhase = 2;
                this.wordImage4 = resourceLoader.loadImage("word4");
                this.wordImage41 = resourceLoader.loadImage("word41");
                break;
            }
            case 4:
            case 52: {
                if (this.pinArrived && this.mapPhase == 1 && GameCanvas.stage > 0) {
                    --GameCanvas.stage;
                    this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
                    this.subText.setText(GameStrings.skillNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
                    this.pinTargetX = this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage]];
                    this.pinTargetY = this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage] + 1];
                    // The horizontal direction is fixed at the key press from where the pin is
                    // now.
                    if (this.pinX < this.pinTargetX) {
                        this.pinMovingRight = true;
                    } else {
                        this.pinMovingRight = false;
                    }
                    if (this.pinY < this.pinTargetY) {
                        this.pinMovingDown = true;
                    } else {
                        this.pinMovingDown = false;
                    }
                    this.pinArrived = false;
                    this.slideX = 176;
                    return;
                }
                break;
            }
            case 6:
            case 54: {
                if (this.pinArrived && this.mapPhase == 1 && GameCanvas.stage < GameCanvas.stageOrder.length - 1) {
                    ++GameCanvas.stage;
                    this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
                    this.subText.setText(GameStrings.skillNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
                    this.pinTargetX = this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage]];
                    this.pinTargetY = this.stagePoints[3 * GameCanvas.stageOrder[GameCanvas.stage] + 1];
                    if (this.pinX < this.pinTargetX) {
                        this.pinMovingRight = true;
                    } else {
                        this.pinMovingRight = false;
                    }
                    if (this.pinY < this.pinTargetY) {
                        this.pinMovingDown = true;
                    } else {
                        this.pinMovingDown = false;
                    }
                    this.pinArrived = false;
                    this.slideX = 176;
                    return;
                }
                break;
            }
            case 10: {
                if (GameCanvas.stage < this.unlockedStages) {
                    this.mapPhase = 2;
                    this.slideBack = false;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    private void initPaused() {
        this.mainText.setText(GameStrings.pausedText[language]);
        this.mainText.setArea(176, 220);
    }

    private void drawPaused(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        if (language == 0) {
            this.mainText.drawLeft(g, 0, 0, 0xFFFFFF, 0);
            return;
        }
        this.mainText.draw(g, 0, 0, 0xFFFFFF, 0);
    }

    /**
     * Key 10 returns to the state recorded by hideNotify; its entry method runs again because that
     * state differs from -16.
     */
    private void handlePausedKey(int key) {
        switch (key) {
            case 10: {
                GameCanvas.nextState = this.lastState;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Empties playerName, which handleNameKey appends to, and starts all three letters at index 0
     * with the cursor on the first slot.
     */
    private void initNameEntry() {
        this.nameBlink = 0;
        this.nameCursor = 0;
        this.playerName = new String();
        int n = 0;
        while (n < 3) {
            this.nameChars[n] = 0;
            ++n;
        }
        this.mainText.setText(GameStrings.nameInputPrompt[language]);
        if (language == 0) {
            this.mainText.setArea(156, 30);
            return;
        }
        this.mainText.setArea(96, 30);
    }

    /**
     * Flips the arrow offset between 0 and 2 on even frames, that is every second frame.
     */
    private int tickNameBlink() {
        if (GameCanvas.frameTick % 2 == 0) {
            if (this.nameBlink == 0) {
                this.nameBlink = 2;
            } else {
                this.nameBlink = 0;
            }
        }
        return -1;
    }

    /**
     * Three letters at x 73, 83 and 93 on y 127, with cursor arrows above and below the current
     * slot moved apart by nameBlink.
     */
    private void drawNameEntry(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        this.drawGroundBackground(g);
        if (language == 0) {
            this.mainText.drawLeft(g, 10, 60, 0xFFFFFF, 0);
        } else {
            this.mainText.draw(g, 40, 60, 0xFFFFFF, 0);
        }
        if (this.nameCursor <= 2) {
            g.setColor(11842740);
        }
        int n = 0;
        while (n < 3) {
            fontSet.drawStyledText(g, GameData.letters[this.nameChars[n]], 73 + 10 * n, 127, 20, fontNormal, 7, 11);
            ++n;
        }
        GameUtil.drawCursor(g, 74 + 10 * this.nameCursor, 117 - this.nameBlink + 2, 0, 0xFFFFFF);
        GameUtil.drawCursor(g, 74 + 10 * this.nameCursor, 137 + this.nameBlink + 4, 1, 0xFFFFFF);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(baos);
        try {
            output.writeBoolean(this.hasSave);
            output.writeUTF(this.playerName);
            output.writeInt(this.unlockedStages);
            output.writeInt(GameCanvas.stage);
            output.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] buff = baos.toByteArray();
        recordStore.writeRecord(2, buff);
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Keys 2/50 and 8/56 step the current letter back or forward through GameData.letters,
     * wrapping at both ends; keys 3, 4/52 and 6/54 move the cursor with wrap-around. Key 10 builds
     * the name, starts a new game with one open position at stage 0, sets the title menu items,
     * writes the save slot and shows the story.
     */
    private void handleNameKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.nameCursor <= 2) {
                    if (this.nameChars[this.nameCursor] > 0) {
                        --this.nameChars[this.nameCursor];
                        return;
                    }
                    this.nameChars[this.nameCursor] = GameData.letters.length - 1;
                    return;
                }
                break;
            }
            case 3:
            case 4:
            case 52: {
                if (this.nameCursor > 0) {
                    --this.nameCursor;
                    return;
                }
                this.nameCursor = 2;
                return;
            }
            case 6:
            case 54: {
                if (this.nameCursor < 2) {
                    ++this.nameCursor;
                    return;
                }
                this.nameCursor = 0;
                break;
            }
            case 8:
            case 56: {
                if (this.nameCursor <= 2) {
                    if (this.nameChars[this.nameCursor] < GameData.letters.length - 1) {
                        ++this.nameChars[this.nameCursor];
                        return;
                    }
                    this.nameChars[this.nameCursor] = 0;
                    return;
                }
                break;
            }
            case 10: {
                for (int i = 0; i < 3; i++) {
                    this.playerName += GameData.letters[this.nameChars[i]];
                }
                this.unlockedStages = 1;
                GameCanvas.stage = 0;
                this.hasSave = true;
                titleScene.menuItems[0] = 6;
                titleScene.menuItems[1] = 0;
                titleScene.menuItems[2] = 1;
                TitleScene.selection = 0;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(baos);
                try {
                    output.writeBoolean(this.hasSave);
                    output.writeUTF(this.playerName);
                    output.writeInt(this.unlockedStages);
                    output.writeInt(GameCanvas.stage);
                    output.close();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                byte[] buff = baos.toByteArray();
                recordStore.writeRecord(2, buff);
                GameCanvas.nextState = -22;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Browsing starts at the first scene in map order; in the post-level ranking the title text is
     * the current stage's instead.
     */
    private void initScoreTable() {
        this.listIndex = 0;
        if (language == 0) {
            if (!this.inRanking) {
                this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[this.listIndex]]);
            } else {
                this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
            }
            this.mainText.setArea(176, 32);
        }
    }

    /**
     * Only browsing from the title animates the title background and ends on a closed panel; the
     * ranking is left through handleScoreTableKey.
     */
    private int tickScoreTable() {
        if (!this.inRanking) {
            titleScene.advanceScroll();
        }
        if (!this.sceneFade && this.fadeStep == 0 && !this.inRanking) {
            GameCanvas.nextState = -4;
        }
        return -1;
    }

    /**
     * Five rows 16 pixels apart from y 75 show place, name and score; rows 0..2 show a trophy
     * instead of a place number. In the ranking only the new entry's row uses fontNormal and the
     * rest fontAlt; when browsing every row uses fontNormal and arrows show that the table can be
     * changed.
     */
    private void drawScoreTable(Graphics g) {
        if (!this.inRanking) {
            titleScene.paintBackground(g);
            this.drawSceneFade(g, this.sceneFade);
        } else {
            this.drawGroundBackground(g);
        }
        if (this.inRanking || this.fadeDone) {
            if (language == 0) {
                this.mainText.drawLeft(g, 0, 48, 0, 0);
            } else {
                g.setClip(176 - this.wordImage6.getWidth() >> 1, 55, this.wordImage6.getWidth(), this.wordImage6.getHeight() / 14);
                if (!this.inRanking) {
                    g.drawImage(this.wordImage6, 176 - this.wordImage6.getWidth() >> 1, 55 - GameCanvas.stageOrder[this.listIndex] * this.wordImage6.getHeight() / 14, 0);
                } else {
                    g.drawImage(this.wordImage6, 176 - this.wordImage6.getWidth() >> 1, 55 - GameCanvas.stageOrder[GameCanvas.stage] * this.wordImage6.getHeight() / 14, 0);
                }
            }
            if (this.inRanking) {
                int row = 0;
                while (row < this.scores[GameCanvas.stageOrder[GameCanvas.stage]].length) {
                    if (this.highlightRow == row) {
                        if (row > 2) {
                            fontSet.drawStyledText(g, String.valueOf(row + 1), 35, 75 + 16 * row, 0, fontNormal, 7, 11);
                        }
                        fontSet.drawStyledText(g, this.names[GameCanvas.stageOrder[GameCanvas.stage]][row], 50, 75 + 16 * row, 0, fontNormal, 7, 11);
                        fontSet.drawStyledText(g, String.valueOf(this.scores[GameCanvas.stageOrder[GameCanvas.stage]][row]), 141, 75 + 16 * row, 24, fontNormal, 7, 11);
                    } else {
                        if (row > 2) {
                            fontSet.drawStyledText(g, String.valueOf(row + 1), 35, 75 + 16 * row, 0, fontAlt, 7, 11);
                        }
                        fontSet.drawStyledText(g, this.names[GameCanvas.stageOrder[GameCanvas.stage]][row], 50, 75 + 16 * row, 0, fontAlt, 7, 11);
                        fontSet.drawStyledText(g, String.valueOf(this.scores[GameCanvas.stageOrder[GameCanvas.stage]][row]), 141, 75 + 16 * row, 24, fontAlt, 7, 11);
                    }
                    ++row;
                }
            } else {
                int row = 0;
                while (row < this.scores[GameCanvas.stageOrder[this.listIndex]].length) {
                    if (row > 2) {
                        fontSet.drawStyledText(g, String.valueOf(row + 1), 35, 75 + 16 * row, 0, fontNormal, 7, 11);
                    }
                    fontSet.drawStyledText(g, this.names[GameCanvas.stageOrder[this.listIndex]][row], 50, 75 + 16 * row, 0, fontNormal, 7, 11);
                    fontSet.drawStyledText(g, String.valueOf(this.scores[GameCanvas.stageOrder[this.listIndex]][row]), 141, 75 + 16 * row, 24, fontNormal, 7, 11);
                    ++row;
                }
                GameUtil.drawArrow(g, 8, 110, 0, 0xFFFFFF);
                GameUtil.drawArrow(g, 163, 110, 1, 0xFFFFFF);
            }
            int n = 0;
            while (n < 3) {
                this.drawTrophy(g, n, 30, 73 + 16 * n);
                ++n;
            }
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * While browsing with the panel open, keys 4/52 and 6/54 move through the 14 tables with
     * wrap-around and refresh the title text, and key 10 closes the panel. In the ranking, key 10
     * returns to the result screen, whose entry method then returns at once because no level is
     * loaded, so the earlier result is kept.
     */
    private void handleScoreTableKey(int key) {
        switch (key) {
            case 4:
            case 52: {
                if (this.fadeDone && !this.inRanking) {
                    if (this.listIndex > 0) {
                        --this.listIndex;
                    } else {
                        this.listIndex = GameCanvas.stageOrder.length - 1;
                    }
                    this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[this.listIndex]]);
                    return;
                }
                break;
            }
            case 6:
            case 54: {
                if (this.fadeDone && !this.inRanking) {
                    if (this.listIndex < GameCanvas.stageOrder.length - 1) {
                        ++this.listIndex;
                    } else {
                        this.listIndex = 0;
                    }
                    this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[this.listIndex]]);
                    return;
                }
                break;
            }
            case 10: {
                if (!this.inRanking) {
                    if (this.fadeDone) {
                        this.sceneFade = false;
                        this.fadeDone = false;
                        return;
                    }
                    break;
                }
                GameCanvas.nextState = -20;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes scene idx's table to record 3 + idx as five (int score, UTF name) pairs in rank
     * order; loadScores reads the same layout.
     */
    private void saveScores(int idx) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(baos);
        try {
            int n = 0;
            while (n < this.scores[idx].length) {
                output.writeInt(this.scores[idx][n]);
                output.writeUTF(this.names[idx][n]);
                ++n;
            }
            output.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        byte[] buff = baos.toByteArray();
        recordStore.writeRecord(3 + idx, buff);
    }

    /**
     * Without a record the table keeps its current values. A short or damaged record stops at the
     * first failed read, leaving earlier entries replaced and later ones unchanged.
     */
    private void loadScores(int idx) {
        byte[] buff = recordStore.readRecord(3 + idx);
        if (buff != null) {
            DataInputStream input = new DataInputStream(new ByteArrayInputStream(buff));
            try {
                int n = 0;
                while (n < this.scores[idx].length) {
                    this.scores[idx][n] = input.readInt();
                    this.names[idx][n] = input.readUTF();
                    ++n;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Draws a box of the given size from a 3x3 tile image: corners, edges and fill.
    private static void drawTiledImage(Graphics g, Image img, int x, int y, int width, int height) {
        g.setClip(0, 0, 176, 220);
        // grid is one third of the image width and is used for both axes, so the image is taken as
        // a 3x3 grid of square cells.
        int grid = img.getWidth() / 3;
        // Columns and rows round up; xRem and yRem say how far the last column or row is pulled
        // back so the box ends exactly at x + width and y + height. Example: width 168 with a
        // 10-pixel grid gives 17 columns and xRem 2; the last column is clipped to x + 160..x +
        // 170 and draws the image at x + 138, so its right third covers x + 158..x + 168 and the
        // box ends at x + 168.
        int cols = width / grid;
        int xRem = grid - width % grid;
        if (xRem == grid) {
            xRem = 0;
        } else {
            ++cols;
        }
        int rows = height / grid;
        int yRem = grid - height % grid;
        if (yRem == grid) {
            yRem = 0;
        } else {
            ++rows;
        }
        int col = 0;
        while (col < cols) {
            int row = 0;
            while (row < rows) {
                // Column 0 uses the image's left third in place, middle columns shift the image
                // left one cell to show its centre third, and the last column shifts it two cells
                // plus xRem for its right third; rows pick top, centre or bottom thirds the same
                // way.
                if (col == 0) {
                    if (row == 0) {
                        g.setClip(x, y, grid, grid);
                        g.drawImage(img, x, y, 0);
                    } else if (row == rows - 1) {
                        g.setClip(x, y + row * grid, grid, grid);
                        g.drawImage(img, x, y + row * grid - yRem - (grid << 1), 0);
                    } else {
                        g.setClip(x, y + row * grid, grid, grid);
                        g.drawImage(img, x, y + row * grid - grid, 0);
                    }
                } else if (col < cols - 1) {
                    if (row == 0) {
                        g.setClip(x + col * grid, y, grid, grid);
                        g.drawImage(img, x + col * grid - grid, y, 0);
                    } else if (row == rows - 1) {
                        g.setClip(x + col * grid, y + row * grid, grid, grid);
                        g.drawImage(img, x + col * grid - grid, y + row * grid - yRem - (grid << 1), 0);
                    } else {
                        g.setClip(x + col * grid, y + row * grid, grid, grid);
                        g.drawImage(img, x + col * grid - grid, y + row * grid - grid, 0);
                    }
                } else if (col == cols - 1) {
                    if (row == 0) {
                        g.setClip(x + col * grid, y, grid, grid);
                        g.drawImage(img, x + col * grid - xRem - (grid << 1), y, 0);
                    } else if (row == rows - 1) {
                        g.setClip(x + col * grid, y + row * grid, grid, grid);
                        g.drawImage(img, x + col * grid - xRem - (grid << 1), y + row * grid - yRem - (grid << 1), 0);
                    } else {
                        g.setClip(x + col * grid, y + row * grid, grid, grid);
                        g.drawImage(img, x + col * grid - xRem - (grid << 1), y + row * grid - grid, 0);
                    }
                }
                ++row;
            }
            ++col;
        }
    }

    /**
     * Entry of the result state. It does nothing unless a level is loaded, so returning from the
     * ranking keeps the result already computed. Otherwise it stops music, releases the scene,
     * clears sceneLoaded and inserts lastScore before the first entry it strictly beats: {6000,
     * 5000, 3000, 2000, 1500} with 4000 becomes {6000, 5000, 4000, 3000, 2000} and rankIndex 2,
     * while 1500 only ties the last entry and does not place.
     */
    private void finishLevel() {
        if (!GameCanvas.sceneLoaded) {
            return;
        }
        if (this.soundOn) {
            musicPlayer.stop();
            this.soundState = 2;
        }
        if (currentScene != null) {
            currentScene.releaseScene(GameCanvas.stageOrder[GameCanvas.stage]);
            currentScene = null;
        }
        GameCanvas.sceneLoaded = false;
        this.newScore = GameCanvas.lastScore;
        this.rankIndex = -1;
        int i = 0;
        while (i < this.scores[GameCanvas.stageOrder[GameCanvas.stage]].length) {
            if (this.newScore > this.scores[GameCanvas.stageOrder[GameCanvas.stage]][i]) {
                // Shift lower scores and names down one place; the last entry falls off.
                int j = this.scores[GameCanvas.stageOrder[GameCanvas.stage]].length - 1;
                while (j > i) {
                    this.scores[GameCanvas.stageOrder[GameCanvas.stage]][j] = this.scores[GameCanvas.stageOrder[GameCanvas.stage]][j - 1];
                    this.names[GameCanvas.stageOrder[GameCanvas.stage]][j] = this.names[GameCanvas.stageOrder[GameCanvas.stage]][j - 1];
                    --j;
                }
                this.scores[GameCanvas.stageOrder[GameCanvas.stage]][i] = this.newScore;
                this.rankIndex = i;
                break;
            }
            ++i;
        }
        GameCanvas.stateTimer = 0;
        this.choiceRow = 0;
        // No place: lose image and no belt. A place: win image, the player's name in the new row
        // and the table saved at once; places 0..2 also get belt image yaodai0..2 and hold the
        // result image off screen for 50 frames.
        if (this.rankIndex == -1) {
            this.resultKind = 1;
            this.resultImage = resourceLoader.loadImage("lose");
            this.resultX = 0;
            this.yaodaiX = -88;
        } else {
            this.resultKind = 0;
            this.highlightRow = this.rankIndex;
            this.resultImage = resourceLoader.loadImage("win");
            this.names[GameCanvas.stageOrder[GameCanvas.stage]][this.rankIndex] = this.playerName;
            this.saveScores(GameCanvas.stageOrder[GameCanvas.stage]);
            if (this.highlightRow < 3) {
                this.yaodaiImage = resourceLoader.loadImage("yaodai" + this.highlightRow);
                this.yaodaiFlip = 0;
                // Centres one half-width belt frame: (176 - width / 2) / 2.
                this.yaodaiX = 176 - (this.yaodaiImage.getWidth() >> 1) >> 1;
                this.resultX = 176;
                this.yaodaiDelay = 50;
            } else {
                this.resultX = 0;
                this.yaodaiX = -88;
            }
        }
        if (this.resultKind == 0) {
            // The win text gets the 1-based place appended, so rankIndex 2 shows 3.
            this.subText.setText(GameStrings.gameOverTexts[language][this.resultKind] + (this.rankIndex + 1));
        } else {
            this.subText.setText(GameStrings.gameOverTexts[language][this.resultKind]);
        }
        if (language == 0) {
            this.subText.setArea(166, 30);
        } else {
            this.subText.setArea(136, 30);
        }
        // Unlock message: a placing within stageThreshold[stage] on the newest open map position;
        // stage 0 has threshold 3, so places 1 to 3 qualify. The unlock itself happens in
        // handleResultKey when the screen is left.
        if (this.rankIndex + 1 <= GameCanvas.stageThreshold[GameCanvas.stage] && GameCanvas.stage == this.unlockedStages - 1 && this.rankIndex != -1) {
            this.thirdText.setText(GameStrings.unlockTexts[language][2]);
            if (language == 0) {
                this.thirdText.setArea(166, 30);
            } else {
                this.thirdText.setArea(136, 30);
            }
        }
    }

    /**
     * When music is on and not marked playing, plays track 1 for a placed score or track 2
     * otherwise with play(1). For a top-three place the belt changes frame on every second frame
     * for 50 frames; after that, or at once for other results, the result image slides in 32
     * pixels per frame from the right and the belt slides left until -88, where drawResult stops
     * drawing it.
     */
    private int tickResult() {
        if (this.soundOn && this.soundState != 1) {
            if (this.rankIndex == -1) {
                musicPlayer.select(2);
            } else {
                musicPlayer.select(1);
            }
            musicPlayer.setVolume(this.volume);
            musicPlayer.play(1);
            this.soundState = 1;
        }
        if (this.yaodaiDelay > 0) {
            --this.yaodaiDelay;
            if (GameCanvas.frameTick % 2 == 0) {
                if (this.yaodaiFlip == 0) {
                    this.yaodaiFlip = 1;
                } else {
                    this.yaodaiFlip = 0;
                }
            }
        } else {
            this.resultX -= 32;
            if (this.resultX < 0) {
                this.resultX = 0;
            }
            this.yaodaiX -= 32;
            if (this.yaodaiX < -88) {
                this.yaodaiX = -88;
            }
        }
        return -1;
    }

    private void clearResult() {
        this.resultImage = null;
        this.yaodaiImage = null;
    }

    /**
     * The result image is centred on 88 + resultX; the belt is clipped to one half-width frame and
     * yaodaiFlip picks the half. The unlock text blinks by cycling stateTimer 0..10 here in paint
     * and showing above 5, and is not shown once 14 positions are open. The menu lists entries
     * resultKind..2, so a placed result offers three and an unplaced one the last two; the
     * selected entry is choiceRow + resultKind.
     */
    private void drawResult(Graphics g) {
        g.setClip(0, 0, 176, 220);
        this.drawGroundBackground(g);
        if (this.resultX < 176) {
            g.drawImage(this.resultImage, 88 + this.resultX, 65, 17);
        }
        if (this.yaodaiX > -88) {
            g.setClip(this.yaodaiX, 65, this.yaodaiImage.getWidth() >> 1, this.yaodaiImage.getHeight());
            g.drawImage(this.yaodaiImage, this.yaodaiX - (this.yaodaiImage.getWidth() >> 1) * this.yaodaiFlip, 65, 0);
        }
        g.setClip(0, 0, 176, 220);
        if (language == 0) {
            this.subText.drawLeft(g, 5, 10, 0xFFFFFF, 0);
        } else {
            this.subText.draw(g, 20, 10, 0xFFFFFF, 0);
        }
        if (this.rankIndex + 1 <= GameCanvas.stageThreshold[GameCanvas.stage] && GameCanvas.stage == this.unlockedStages - 1 && this.rankIndex != -1 && this.unlockedStages < 14) {
            if (GameCanvas.stateTimer < 10) {
                ++GameCanvas.stateTimer;
            } else {
                GameCanvas.stateTimer = 0;
            }
            if (GameCanvas.stateTimer > 5) {
                if (language == 0) {
                    this.thirdText.drawLeft(g, 5, 30, 0xFFFFFF, 0);
                } else {
                    this.thirdText.draw(g, 20, 30, 0xFFFFFF, 0);
                }
            }
        }
        if (language == 0) {
            for (int row = this.resultKind; row < 3; row++) {
                fontSet.drawStyledText(g, GameStrings.resultMenuLabels[language][row], 88, 150 + 20 * (row - this.resultKind), 17, fontAlt, 7, 11);
            }
            fontSet.drawStyledText(g, GameStrings.resultMenuLabels[language][this.choiceRow + this.resultKind], 88, 150 + 20 * this.choiceRow, 17, fontNormal, 7, 11);
        } else {
            // Row of the 10-row word images for menu entries 0, 1 and 2.
            int[] focusY = new int[]{2, 8, 7};
            for (int row = this.resultKind; row < 3; row++) {
                g.setClip(176 - this.wordImage4.getWidth() >> 1, 150 + 20 * (row - this.resultKind), this.wordImage4.getWidth(), this.wordImage4.getHeight() / 10);
                g.drawImage(this.wordImage41, 176 - this.wordImage4.getWidth() >> 1, 150 + 20 * (row - this.resultKind) - this.wordImage4.getHeight() / 10 * focusY[row], 0);
            }
            g.setClip(176 - this.wordImage4.getWidth() >> 1, 150 + 20 * this.choiceRow, this.wordImage4.getWidth(), this.wordImage4.getHeight() / 10);
            g.drawImage(this.wordImage4, 176 - this.wordImage4.getWidth() >> 1, 150 + 20 * this.choiceRow - this.wordImage4.getHeight() / 10 * focusY[this.resultKind + this.choiceRow], 0);
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Menu entry = choiceRow + resultKind: entry 0 opens the ranking table, entry 1 replays the
     * stage through play (-5), entry 2 stops music and returns to the map. Before replaying or
     * returning to the map, the next position is opened when the unlock conditions hold, up to 14
     * positions.
     */
    private void handleResultKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.choiceRow > 0) {
                    --this.choiceRow;
                    return;
                }
                break;
            }
            case 8:
            case 56: {
                // choiceRow stops at 2 - resultKind: two rows for an unplaced result, three
                // otherwise.
                if (this.choiceRow < 2 - this.resultKind) {
                    ++this.choiceRow;
                    return;
                }
                break;
            }
            case 10: {
                switch (this.choiceRow) {
                    case 0: {
                        if (this.resultKind == 1) {
                            if (this.rankIndex + 1 <= GameCanvas.stageThreshold[GameCanvas.stage] && GameCanvas.stage == this.unlockedStages - 1 && this.rankIndex != -1 && this.unlockedStages < 14) {
                                ++this.unlockedStages;
                            }
                            GameCanvas.nextState = -5;
                            return;
                        }
                        this.inRanking = true;
                        GameCanvas.nextState = -18;
                        return;
                    }
                    case 1: {
                        if (this.resultKind == 1) {
                            if (this.soundOn) {
                                musicPlayer.stop();
                                this.soundState = 2;
                            }
                            if (this.rankIndex + 1 <= GameCanvas.stageThreshold[GameCanvas.stage] && GameCanvas.stage == this.unlockedStages - 1 && this.rankIndex != -1 && this.unlockedStages < 14) {
                                ++this.unlockedStages;
                            }
                            GameCanvas.nextState = -15;
                            return;
                        }
                        if (this.rankIndex + 1 <= GameCanvas.stageThreshold[GameCanvas.stage] && GameCanvas.stage == this.unlockedStages - 1 && this.rankIndex != -1 && this.unlockedStages < 14) {
                            ++this.unlockedStages;
                        }
                        GameCanvas.nextState = -5;
                        return;
                    }
                    case 2: {
                        if (this.soundOn) {
                            musicPlayer.stop();
                            this.soundState = 2;
                        }
                        if (this.rankIndex + 1 <= GameCanvas.stageThreshold[GameCanvas.stage] && GameCanvas.stage == this.unlockedStages - 1 && this.rankIndex != -1 && this.unlockedStages < 14) {
                            ++this.unlockedStages;
                        }
                        GameCanvas.nextState = -15;
                        return;
                    }
                    default:
                        return;
                }
            }
            default:
                break;
        }
    }

    /**
     * Loads the soft-key image and the two-option language image and preselects option 0.
     */
    private void initLanguage() {
        this.menuImage = resourceLoader.loadImage("aj");
        this.languageImage = resourceLoader.loadImage("word3");
        language = 0;
    }

    private void clearLanguageImage() {
        this.languageImage = null;
    }

    /**
     * word3 holds the two options as its top and bottom halves: the first is drawn with its top
     * half ending at y 95, the second with its bottom half clipped in from y 125, and an arrow
     * points at the option matching language.
     */
    private void drawLanguage(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        g.setClip(176 - this.languageImage.getWidth() >> 1, 110 - (this.languageImage.getHeight() >> 1) - 15, this.languageImage.getWidth(), this.languageImage.getHeight() >> 1);
        g.drawImage(this.languageImage, 176 - this.languageImage.getWidth() >> 1, 110 - (this.languageImage.getHeight() >> 1) - 15, 0);
        g.setClip(176 - this.languageImage.getWidth() >> 1, 125, this.languageImage.getWidth(), this.languageImage.getHeight() >> 1);
        g.drawImage(this.languageImage, 176 - this.languageImage.getWidth() >> 1, 125 - (this.languageImage.getHeight() >> 1), 0);
        if (language == 0) {
            GameUtil.drawArrow(g, (176 - this.languageImage.getWidth() >> 1) - 10, 110 - (this.languageImage.getHeight() >> 1) - 8, 1, 0xFFFFFF);
        } else {
            GameUtil.drawArrow(g, (176 - this.languageImage.getWidth() >> 1) - 10, 132, 1, 0xFFFFFF);
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Key 2/50 selects option 0 and 8/56 option 1; key 10 keeps the choice in language and starts
     * loading, which reads it for image names and text.
     */
    private static void handleLanguageKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (language == 1) {
                    language = 0;
                    return;
                }
                break;
            }
            case 8:
            case 56: {
                if (language == 0) {
                    language = 1;
                    return;
                }
                break;
            }
            case 10: {
                GameCanvas.nextState = -3;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Without a scene, as after name entry, it shows the story text; with one it shows
     * evaluationTexts for the scene's resultIndex. The text scrolls in a 65-pixel window, the
     * panels start off screen at 176, the character first blinks 20 times, and slideBack is preset
     * so only key 10 moves forward.
     */
    private void initStory() {
        if (currentScene == null) {
            this.subText.setText(GameStrings.storyText[language]);
        } else {
            this.subText.setText(GameStrings.evaluationTexts[language][currentScene.resultIndex]);
        }
        if (language == 0) {
            this.subText.setArea(146, this.subText.measure(language));
        } else {
            this.subText.setArea(66, this.subText.measure(language));
        }
        this.startScroll(this.subText, 65);
        this.blinkTimer = 20;
        this.slideOffset = 176;
        this.blinkFrame = 0;
        this.slideOut = false;
        this.slideBack = true;
    }

    /**
     * While sliding out the offset grows by 32 per frame and, past 176 (the sixth frame from 0),
     * the screen leaves: to the title when slideBack is set, else to the map without a scene or to
     * the result with one. While sliding in it shrinks by 32 per frame. At rest the character
     * toggles frames every third frame until blinkTimer runs out, then rests on frame 0 and every
     * twentieth frame takes a new blinkTimer of (GameUtil.randomInt(3) + 1) * 10.
     */
    private int tickStory() {
        if (this.slideOut) {
            this.slideOffset += 32;
            if (this.slideOffset > 176) {
                if (this.slideBack) {
                    GameCanvas.nextState = -4;
                } else if (currentScene == null) {
                    GameCanvas.nextState = -15;
                } else {
                    GameCanvas.nextState = -20;
                }
            }
        } else if (this.slideOffset > 0) {
            this.slideOffset -= 32;
        } else {
            this.slideOffset = 0;
            if (this.blinkTimer > 0) {
                if (GameCanvas.frameTick % 3 == 0) {
                    if (this.blinkFrame == 0) {
                        this.blinkFrame = 1;
                    } else {
                        this.blinkFrame = 0;
                    }
                    --this.blinkTimer;
                }
            } else {
                this.blinkFrame = 0;
                if (GameCanvas.frameTick % 20 == 0) {
                    this.blinkTimer = (GameUtil.randomInt(3) + 1) * 10;
                }
            }
        }
        this.updateScroll(this.subText);
        return -1;
    }

    /**
     * Advances groundScroll one pixel per call, wrapping after the ground image's width, then
     * draws the sky at the origin and two copies of the ground side by side along the bottom edge:
     * a 200-pixel ground at scroll 50 is drawn at x -50 and 150. It is called from paint, so the
     * scroll moves per paint.
     */
    private void drawGroundBackground(Graphics g) {
        if (this.groundScroll < this.groundImage.getWidth()) {
            ++this.groundScroll;
        } else {
            this.groundScroll = 0;
        }
        g.drawImage(this.skyImage, 0, 0, 0);
        int n = 0;
        while (n < 2) {
            g.drawImage(this.groundImage, this.groundImage.getWidth() * n - this.groundScroll, 220 - this.groundImage.getHeight(), 0);
            ++n;
        }
    }

    /**
     * The talk box (168x78 at y 115) slides in from the right with slideOffset and the character
     * from the left, clipped to one half-width frame chosen by blinkFrame; text is drawn only once
     * the box has stopped. The second soft key shows only without a scene, matching the key 3 exit
     * in handleStoryKey.
     */
    private void drawStory(Graphics g) {
        int tmpY = 115 - this.npcImage.getHeight();
        g.setClip(0, 0, 176, 220);
        if (currentScene == null) {
            this.drawGroundBackground(g);
        } else {
            currentScene.paintSceneBackdrop(GameCanvas.stageOrder[GameCanvas.stage], g);
        }
        GameCanvas.drawTiledImage(g, this.talkImage, 4 + this.slideOffset, 115, 168, 78);
        if (this.slideOffset == 0) {
            if (language == 0) {
                this.drawScrollText(g, this.subText, 14, 120, 162, 122, 4, 115, 175);
            } else {
                this.drawScrollText(g, this.subText, 49, 120, 162, 122, 4, 115, 175);
            }
        }
        g.setClip(4 - this.slideOffset, tmpY, this.npcImage.getWidth() >> 1, this.npcImage.getHeight());
        g.drawImage(this.npcImage, 4 - this.slideOffset - this.blinkFrame * (this.npcImage.getWidth() >> 1), tmpY, 0);
        GameUtil.drawSoftKey(g, this.menuImage, 1);
        if (currentScene == null) {
            GameUtil.drawSoftKey(g, this.menuImage, 2);
        }
    }

    /**
     * Scroll flags and exits work only while the box is in place and not leaving. Key 3 exits
     * backwards to the title, and only without a scene; key 10 exits forwards with slideBack
     * cleared.
     */
    private void handleStoryKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.slideOffset == 0 && !this.slideOut) {
                    this.scrollDown = true;
                    return;
                }
                break;
            }
            case 3: {
                if (currentScene == null && this.slideOffset == 0 && !this.slideOut) {
                    this.slideOut = true;
                }
                break;
            }
            case 8:
            case 56: {
                if (this.slideOffset == 0 && !this.slideOut) {
                    this.scrollUp = true;
                    return;
                }
                break;
            }
            case 10: {
                if (this.slideOffset == 0 && !this.slideOut) {
                    this.slideOut = true;
                    this.slideBack = false;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleStoryRelease(int key) {
        switch (key) {
            case 2:
            case 50: {
                this.scrollDown = false;
                break;
            }
            case 8:
            case 56: {
                this.scrollUp = false;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Sets the stage title for language 0, the scene's instruction text and the same slide and
     * blink set-up as the story screen; for the newest open position other than position 13, "/n"
     * is appended to the text.
     */
    private void initInstruction() {
        if (language == 0) {
            this.mainText.setText(GameStrings.landmarkNames[language][GameCanvas.stageOrder[GameCanvas.stage]]);
            this.mainText.setArea(176, 32);
        }
        if (GameCanvas.stage >= this.unlockedStages - 1 && GameCanvas.stage != 13) {
            this.subText.setText(GameStrings.instructionTexts[language][GameCanvas.stageOrder[GameCanvas.stage]] + "/n");
        } else {
            this.subText.setText(GameStrings.instructionTexts[language][GameCanvas.stageOrder[GameCanvas.stage]]);
        }
        if (language == 0) {
            this.subText.setArea(146, this.subText.measure(language));
        } else {
            this.subText.setArea(66, this.subText.measure(language));
        }
        this.startScroll(this.subText, 65);
        this.blinkTimer = 20;
        this.slideOffset = 176;
        this.blinkFrame = 0;
        this.slideOut = false;
        this.slideBack = true;
    }

    /**
     * Same slide and blink timing as tickStory. Leaving without a loaded level goes back to the
     * map when slideBack is set, otherwise to the save check for scene 13 and to play for any
     * other scene; with a level loaded it returns to play.
     */
    private int tickInstruction() {
        if (this.slideOut) {
            this.slideOffset += 32;
            if (this.slideOffset > 176) {
                if (!GameCanvas.sceneLoaded) {
                    if (this.slideBack) {
                        GameCanvas.nextState = -15;
                    } else if (GameCanvas.stageOrder[GameCanvas.stage] == 13) {
                        GameCanvas.nextState = -25;
                    } else {
                        GameCanvas.nextState = -5;
                    }
                } else {
                    GameCanvas.nextState = -5;
                }
            }
        } else if (this.slideOffset > 0) {
            this.slideOffset -= 32;
        } else {
            this.slideOffset = 0;
            if (this.blinkTimer > 0) {
                if (GameCanvas.frameTick % 3 == 0) {
                    if (this.blinkFrame == 0) {
                        this.blinkFrame = 1;
                    } else {
                        this.blinkFrame = 0;
                    }
                    --this.blinkTimer;
                }
            } else {
                this.blinkFrame = 0;
                if (GameCanvas.frameTick % 20 == 0) {
                    this.blinkTimer = (GameUtil.randomInt(3) + 1) * 10;
                }
            }
        }
        this.updateScroll(this.subText);
        return -1;
    }

    /**
     * The stage's top five (trophies for places 1 to 3, numbers for 4 and 5) slide down from above
     * with slideOffset, while the talk box and character slide in as in drawStory. For a position
     * that is not open, a fixed red string is drawn at (50, 200) beside the first soft key.
     */
    private void drawInstruction(Graphics g) {
        int tmpY = 115 - this.npcImage.getHeight();
        this.drawGroundBackground(g);
        int row = 0;
        while (row < 5) {
            if (row < 3) {
                this.drawTrophy(g, row, 67, 29 + 16 * row - this.slideOffset);
            } else {
                fontSet.drawStyledText(g, String.valueOf(row + 1), 72, 32 + 16 * row - this.slideOffset, 0, fontNormal, 7, 11);
            }
            fontSet.drawStyledText(g, this.names[GameCanvas.stageOrder[GameCanvas.stage]][row], 87, 32 + 16 * row - this.slideOffset, 0, fontNormal, 7, 11);
            fontSet.drawStyledText(g, String.valueOf(this.scores[GameCanvas.stageOrder[GameCanvas.stage]][row]), 167, 32 + 16 * row - this.slideOffset, 24, fontNormal, 7, 11);
            ++row;
        }
        GameCanvas.drawTiledImage(g, this.talkImage, 4 + this.slideOffset, 115, 168, 78);
        if (this.slideOffset == 0) {
            if (language == 0) {
                this.drawScrollText(g, this.subText, 14, 120, 162, 122, 4, 115, 175);
            } else {
                this.drawScrollText(g, this.subText, 49, 120, 162, 122, 4, 115, 175);
            }
        }
        g.setClip(4 - this.slideOffset, tmpY, this.npcImage.getWidth() >> 1, this.npcImage.getHeight());
        g.drawImage(this.npcImage, 4 - this.slideOffset - this.blinkFrame * (this.npcImage.getWidth() >> 1), tmpY, 0);
        g.setClip(0, 0, 176, 220);
        if (language == 0) {
            this.mainText.drawLeft(g, 0, 3 - this.slideOffset, 0, 0);
        } else {
            if (this.wordImage6 == null) {
                this.wordImage6 = resourceLoader.loadImage("word6");
            }
            g.setClip(176 - this.wordImage6.getWidth() >> 1, 11 - this.slideOffset, this.wordImage6.getWidth(), this.wordImage6.getHeight() / 14);
            g.drawImage(this.wordImage6, 176 - this.wordImage6.getWidth() >> 1, 11 - this.slideOffset - GameCanvas.stageOrder[GameCanvas.stage] * this.wordImage6.getHeight() / 14, 0);
        }
        if (GameCanvas.stage < this.unlockedStages) {
            GameUtil.drawSoftKey(g, this.menuImage, 1);
        } else {
            GameUtil.drawSoftKey(g, this.menuImage, 1);
            g.setColor(255, 0, 0);
            g.drawString("0\u952e  \u5f00\u542f\u6b63\u7248", 50, 200, 0);
        }
        if (!GameCanvas.sceneLoaded) {
            GameUtil.drawSoftKey(g, this.menuImage, 2);
        }
    }

    /**
     * Like handleStoryKey, except that key 10 starts play only for an open position and key 3 goes
     * back only when no level is loaded.
     */
    private void handleInstructionKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.slideOffset == 0 && !this.slideOut) {
                    this.scrollDown = true;
                    return;
                }
                break;
            }
            case 3: {
                if (!GameCanvas.sceneLoaded && this.slideOffset == 0 && !this.slideOut) {
                    this.slideOut = true;
                }
                break;
            }
            case 8:
            case 56: {
                if (this.slideOffset == 0 && !this.slideOut) {
                    this.scrollUp = true;
                    return;
                }
                break;
            }
            case 10: {
                if (GameCanvas.stage < this.unlockedStages && this.slideOffset == 0 && !this.slideOut) {
                    this.slideOut = true;
                    this.slideBack = false;
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    private void handleInstructionRelease(int key) {
        switch (key) {
            case 2:
            case 50: {
                this.scrollDown = false;
                break;
            }
            case 8:
            case 56: {
                this.scrollUp = false;
                return;
            }
            default:
                break;
        }
    }

    /**
     * Preselects no.
     */
    private void initDeleteQuestion() {
        this.deleteYes = false;
        this.subText.setText(GameStrings.deleteDataConfirmText[language]);
        if (language == 0) {
            this.subText.setArea(156, 48);
            return;
        }
        this.subText.setArea(71, 48);
    }

    private void drawDeleteQuestion(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        this.drawGroundBackground(g);
        g.setClip(0, 0, 176, 220);
        if (language == 0) {
            this.subText.drawLeft(g, 10, 50, 0xFFFFFF, 0);
        } else {
            this.subText.draw(g, 53, 50, 0xFFFFFF, 0);
        }
        if (!this.deleteYes) {
            if (language == 0) {
                fontSet.drawStyledText(g, GameStrings.yesLabels[language], 88, 120, 17, fontAlt, 7, 11);
                fontSet.drawStyledText(g, GameStrings.noLabels[language], 88, 140, 17, fontNormal, 7, 11);
            } else {
                g.setColor(7829367);
                g.drawString(GameStrings.yesLabels[language], 88, 120, 17);
                g.setColor(0xFFFFFF);
                g.drawString(GameStrings.noLabels[language], 88, 140, 17);
            }
        } else if (language == 0) {
            fontSet.drawStyledText(g, GameStrings.yesLabels[language], 88, 120, 17, fontNormal, 7, 11);
            fontSet.drawStyledText(g, GameStrings.noLabels[language], 88, 140, 17, fontAlt, 7, 11);
        } else {
            g.setColor(0xFFFFFF);
            g.drawString(GameStrings.yesLabels[language], 88, 120, 17);
            g.setColor(7829367);
            g.drawString(GameStrings.noLabels[language], 88, 140, 17);
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Key 2/50 selects yes and 8/56 no; key 10 goes to name entry for yes and back to the title
     * for no.
     */
    private void handleDeleteQuestionKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (!this.deleteYes) {
                    this.deleteYes = true;
                    return;
                }
                break;
            }
            case 8:
            case 56: {
                if (this.deleteYes) {
                    this.deleteYes = false;
                    return;
                }
                break;
            }
            case 10: {
                if (this.deleteYes) {
                    GameCanvas.nextState = -17;
                    return;
                }
                GameCanvas.nextState = -4;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the presence of record 17 matters here. Without it hasBackup is false, so tickSaveCheck
     * goes straight to play and drawSaveCheck draws nothing.
     */
    private void initSaveCheck() {
        this.backupChoice = false;
        this.hasBackup = true;
        if (recordStore.readRecord(17) == null) {
            this.hasBackup = false;
            this.backupChoice = true;
        }
    }

    private int tickSaveCheck() {
        if (!this.hasBackup) {
            GameCanvas.nextState = -5;
        }
        return -1;
    }

    /**
     * Two options at y 80 and 120; the bar image sits behind the selected one (y 81 or 121), which
     * also gets the selected font or colour.
     */
    private void drawSaveCheck(Graphics g) {
        if (!this.hasBackup) {
            return;
        }
        g.setClip(0, 0, 176, 220);
        g.setColor(1971015);
        g.fillRect(0, 0, 176, 220);
        this.drawGroundBackground(g);
        if (!this.backupChoice) {
            g.setClip(0, 0, 176, 220);
            g.drawImage(this.dialogBox, 0, 81, 0);
            if (language == 0) {
                fontSet.drawStyledText(g, GameStrings.pauseMenuLabels[language][1], 88, 120, 17, fontAltLight, 9, 17);
                fontSet.drawStyledText(g, GameStrings.pauseMenuLabels[language][0], 88, 80, 17, fontLight, 9, 17);
            } else {
                g.setColor(7829367);
                g.drawString(GameStrings.pauseMenuLabels[language][1], 88, 120, 17);
                g.setColor(0xFFFFFF);
                g.drawString(GameStrings.pauseMenuLabels[language][0], 88, 80, 17);
            }
        } else {
            g.setClip(0, 0, 176, 220);
            g.drawImage(this.dialogBox, 0, 121, 0);
            if (language == 0) {
                fontSet.drawStyledText(g, GameStrings.pauseMenuLabels[language][1], 88, 120, 17, fontLight, 9, 17);
                fontSet.drawStyledText(g, GameStrings.pauseMenuLabels[language][0], 88, 80, 17, fontAltLight, 9, 17);
            } else {
                g.setColor(0xFFFFFF);
                g.drawString(GameStrings.pauseMenuLabels[language][1], 88, 120, 17);
                g.setColor(7829367);
                g.drawString(GameStrings.pauseMenuLabels[language][0], 88, 80, 17);
            }
        }
        GameUtil.drawSoftKey(g, this.menuImage, 1);
    }

    /**
     * Keys 2/50 and 8/56 move between the two options when record 17 exists; key 10 then starts
     * play.
     */
    private void handleSaveCheckKey(int key) {
        switch (key) {
            case 2:
            case 50: {
                if (this.hasBackup && this.backupChoice) {
                    this.backupChoice = false;
                    return;
                }
                break;
            }
            case 8:
            case 56: {
                if (this.hasBackup && !this.backupChoice) {
                    this.backupChoice = true;
                    return;
                }
                break;
            }
            case 10: {
                if (this.hasBackup) {
                    GameCanvas.nextState = -5;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Steps the panel once per paint: opening raises fadeStep to 3 and then sets fadeDone, closing
     * lowers it to 0. Opening takes four paints, three steps plus the one that sets fadeDone,
     * before handlers that check fadeDone respond.
     */
    private void drawSceneFade(Graphics g, boolean slideMode) {
        if (slideMode) {
            if (this.fadeStep < 3) {
                ++this.fadeStep;
            } else {
                this.fadeDone = true;
            }
        } else if (this.fadeStep > 0) {
            --this.fadeStep;
        }
        this.drawDialogBox(g, this.fadeStep);
    }

    /**
     * Draws the bar image at y 96 and, for each of offset steps, one copy stacked above (anchor
     * 36, bottom-left, at 96 - n * h) and one below (anchor 20, top-left, at 96 + (n + 1) * h).
     * With offset 3 and a bar h tall the panel spans y 96 - 3h to 96 + 4h, seven bars.
     */
    private void drawDialogBox(Graphics g, int offset) {
        g.setClip(0, 0, 176, 220);
        g.drawImage(this.dialogBox, 0, 96, 0);
        int n = 0;
        while (n < offset) {
            g.drawImage(this.dialogBox, 0, 96 - n * this.dialogBox.getHeight(), 36);
            g.drawImage(this.dialogBox, 0, 96 + (n + 1) * this.dialogBox.getHeight(), 20);
            ++n;
        }
    }

    /**
     * The trophy image is a 3x3 grid: the row is the place index and the column the animation
     * frame, advanced 0, 1, 2 on even frames. The clip shows one cell, and the image is shifted to
     * bring that cell under it.
     */
    private void drawTrophy(Graphics g, int index, int baseX, int baseY) {
        if (GameCanvas.frameTick % 2 == 0) {
            if (this.trophyFrames[index] < 2) {
                ++this.trophyFrames[index];
            } else {
                this.trophyFrames[index] = 0;
            }
        }
        g.setClip(baseX, baseY, this.trophyImage.getWidth() / 3, this.trophyImage.getHeight() / 3);
        g.drawImage(this.trophyImage, baseX - this.trophyImage.getWidth() / 3 * this.trophyFrames[index], baseY - this.trophyImage.getHeight() / 3 * index, 0);
    }
}
