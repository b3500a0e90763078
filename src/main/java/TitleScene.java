/*
 * Runs the title screen: a scrolling strip over a fixed backdrop, randomly flickering stars and a
 * three-row circular menu. load prepares assets and releases any previous scene, update starts the
 * title music and advances the scroll, paint draws, and handleKey takes input. menuItems holds
 * three consecutive entries of the menu ring, 0 to 6 with a save and 1 to 6 without, and handleKey
 * moves them in step with selection so the middle row stays equal to it. Choosing an entry only
 * sets GameCanvas.nextState and, for most entries, fade flags on the canvas.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Title screen: scrolling background, twinkling stars and the main menu.
public final class TitleScene
{
    // ---- Globals ----
    public static GameCanvas game;              // global Game pointer
    /**
     * Static, so it is shared with other code and reset by each new instance; key 10 acts on this
     * index.
     */
    public static int selection;                // selection

    // ---- Fields ----
    public Image background0;                   // base title screen image
    public Image background1;                   // tileable scrolling background strip

    /**
     * Top, middle and bottom rows; each value indexes mainMenuLabels and a row of the word strips.
     */
    public int[] menuItems = new int[3];        // menu entries shown in the three rows
    /**
     * Pixels background1 has scrolled, kept between 0 and its width minus 1 by advanceScroll.
     */
    public int scrollOffset;                          // scroll offset

    /**
     * Per star, the counter value at which its three-frame flash starts; at least 10 once set.
     */
    public int[] starThreshold;                 // threshold for star flicker
    public int[] starCounter;                   // flicker counters

    // ---- Methods ----
    public TitleScene(GameCanvas canvas)
    {
        // One entry per x, y pair in starPositions, so 13 stars.
        starThreshold = new int[GameData.starPositions.length >> 1];
        starCounter = new int[GameData.starPositions.length >> 1];
        game = canvas;
        scrollOffset = 0;
        // With a save the ring starts at entry 0 and the top row shows 6 above it; without one,
        // entry 0 is left out and the ring starts at 1.
        if (game.hasSave)
        {
            menuItems[0] = 6;
            menuItems[1] = 0;
            menuItems[2] = 1;
            selection = 0;
        }
        else
        {
            menuItems[0] = 6;
            menuItems[1] = 1;
            menuItems[2] = 2;
            selection = 1;
        }
    }

    public final void load()
    {
        game.clearAssets();
        // The backgrounds are loaded only once and reused on later calls, since nothing here
        // clears them.
        if (background0 == null)
        {
            background0 = GameCanvas.resourceLoader.loadImage("baseMap0");
            background1 = GameCanvas.resourceLoader.loadImage("baseMap1");
        }
        for (int i = 0; i < starThreshold.length; i++)
        {
            // Thresholds below 10 are raised to 10 so no star flashes in its first frames; random
            // starting counters keep the stars from flashing together.
            starThreshold[i] = GameUtil.randomInt(50);
            if (starThreshold[i] < 10) starThreshold[i] = 10;
            starCounter[i] = GameUtil.randomInt(30);
        }
        // Release the previously loaded scene.
        if (GameCanvas.sceneLoaded)
        {
            // The scene is released with stageOrder[stage], and currentScene is then cleared so a
            // later load does not release it again.
            if (GameCanvas.currentScene != null)
            {
                GameCanvas.currentScene.releaseScene(GameCanvas.stageOrder[GameCanvas.stage]);
                GameCanvas.currentScene = null;
            }
            GameCanvas.sceneLoaded = false;
        }
    }

    public final int update()
    {
        // soundState 1 marks the title track as started, so track 0 is selected and started with
        // play(-1) once rather than on every tick.
        if (game.soundOn && game.soundState != 1)
        {
            GameCanvas.musicPlayer.select(0);
            GameCanvas.musicPlayer.setVolume(game.volume);
            GameCanvas.musicPlayer.play(-1);
            game.soundState = 1;
        }
        advanceScroll();
        return -1;
    }

    public final void advanceScroll()
    {
        scrollOffset++;
        // Wrapping at the strip width keeps the scroll seamless, because each copy has then moved
        // exactly one width into the next one's place.
        if (scrollOffset == background1.getWidth()) scrollOffset = 0;
    }

    public final void paintBackground(Graphics g)
    {
        g.drawImage(background0, 0, 0, 0);
        // Three copies are placed one width apart, shifted by scrollOffset and bottom-aligned to
        // the 220-pixel screen; width 100 and offset 30 places them at -30, 70 and 170.
        for (int i = 0; i < 3; i++)
            g.drawImage(background1, background1.getWidth() * i - scrollOffset, 220 - background1.getHeight(), 0);
        // Anchor 17 centres the image on x 88, half the 176-pixel width, with its top at
        // positions[13].
        g.drawImage(game.personImages[6], 88, game.positions[13], 17);
    }

    public final void paint(Graphics g)
    {
        // A full-screen clip is set first because paint later narrows it for the word strips.
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        paintBackground(g);
        paintStars(g);
        g.drawImage(game.dialogBox, 0, 96, 0);
        // Language 0 renders labels with the bitmap font from mainMenuLabels; other languages show
        // pre-rendered rows from wordImage41 and wordImage4.
        if (GameCanvas.language == 0)
        {
            // Anchor 17 centres each label on x 88 with 9 by 17 glyph cells; the middle row uses
            // fontLight and the outer rows fontAltLight, setting the selected entry apart.
            GameCanvas.fontSet.drawStyledText(g, GameStrings.mainMenuLabels[GameCanvas.language][menuItems[0]], 88, 75, 17, GameCanvas.fontAltLight, 9, 17);
            GameCanvas.fontSet.drawStyledText(g, GameStrings.mainMenuLabels[GameCanvas.language][menuItems[1]], 88, 95, 17, GameCanvas.fontLight, 9, 17);
            GameCanvas.fontSet.drawStyledText(g, GameStrings.mainMenuLabels[GameCanvas.language][menuItems[2]], 88, 115, 17, GameCanvas.fontAltLight, 9, 17);
        }
        else
        {
            // Each strip holds 10 rows of equal height; the clip shows one row and the strip is
            // drawn shifted up by menuItems times that height. Shift binds looser than minus, so x
            // is (176 - width) >> 1, centring it. Example: strip height 200 and item 3 draw the
            // strip at 76 - 60 = 16, so its rows 60..79 show.
            g.setClip(176 - game.wordImage41.getWidth() >> 1, 76, game.wordImage41.getWidth(), game.wordImage41.getHeight() / 10);
            g.drawImage(game.wordImage41, 176 - game.wordImage41.getWidth() >> 1, 76 - menuItems[0] * game.wordImage41.getHeight() / 10, 0);
            g.setClip(176 - game.wordImage4.getWidth() >> 1, 96, game.wordImage4.getWidth(), game.wordImage4.getHeight() / 10);
            g.drawImage(game.wordImage4, 176 - game.wordImage4.getWidth() >> 1, 96 - menuItems[1] * game.wordImage4.getHeight() / 10, 0);
            g.setClip(176 - game.wordImage41.getWidth() >> 1, 116, game.wordImage41.getWidth(), game.wordImage41.getHeight() / 10);
            g.drawImage(game.wordImage41, 176 - game.wordImage41.getWidth() >> 1, 116 - menuItems[2] * game.wordImage41.getHeight() / 10, 0);
        }
        GameUtil.drawSoftKey(g, game.menuImage, 1);
    }

    /**
     * Star animation advances while drawing, so flicker speed follows the paint rate. A star stays
     * hidden while its counter is below its threshold, then is drawn as a 2 by 2 square for three
     * frames: colour 8684419, white, then 8684419 again.
     */
    private void paintStars(Graphics g)
    {
        for (int i = 0; i < GameData.starPositions.length >> 1; i++)
        {
            if (starCounter[i] >= starThreshold[i])
            {
                g.setClip(0, 0, 176, 220);
                if (starCounter[i] == starThreshold[i])
                    g.setColor(8684419);
                else if (starCounter[i] == starThreshold[i] + 1)
                    g.setColor(16777215);
                else if (starCounter[i] == starThreshold[i] + 2)
                    g.setColor(8684419);
                g.fillRect(GameData.starPositions[i * 2], GameData.starPositions[i * 2 + 1], 2, 2);
                // After the third frame a new threshold of at least 10 is drawn and the counter
                // restarts at 0, which the increment below makes 1. Example: threshold 12 shows
                // the star at counts 12, 13 and 14, then hides it until the next threshold.
                if (starCounter[i] == starThreshold[i] + 2)
                {
                    starThreshold[i] = GameUtil.randomInt(50);
                    if (starThreshold[i] < 10) starThreshold[i] = 10;
                    starCounter[i] = 0;
                }
                starCounter[i]++;
            }
            else starCounter[i]++;
        }
    }

    /**
     * Codes 50 and 2 move up, 8 and 56 move down and 10 acts on selection; other codes are
     * ignored.
     */
    public final void handleKey(int key)
    {
        switch (key)
        {
            case 50:
            case 2:
            {
                // Selection and every row step with the same wrap, so the middle row stays equal
                // to selection. Example without a save: rows 6,1,2 with selection 1 become 5,6,1
                // with selection 6.
                if (game.hasSave)
                {
                    if (selection > 0) selection--;
                    else selection = 6;
                }
                else
                {
                    if (selection > 1) selection--;
                    else selection = 6;
                }
                for (int i = 0; i < 3; i++)
                {
                    if (game.hasSave)
                    {
                        if (menuItems[i] > 0) menuItems[i]--;
                        else menuItems[i] = 6;
                    }
                    else
                    {
                        if (menuItems[i] > 1) menuItems[i]--;
                        else menuItems[i] = 6;
                    }
                }
                break;
            }
            case 8:
            case 56:
            {
                // Moving down wraps 6 to 0 with a save or to 1 without, so rows 6,1,2 become
                // 1,2,3.
                if (game.hasSave)
                {
                    if (selection < 6) selection++;
                    else selection = 0;
                }
                else
                {
                    if (selection < 6) selection++;
                    else selection = 1;
                }
                for (int i = 0; i < 3; i++)
                {
                    if (game.hasSave)
                    {
                        if (menuItems[i] < 6) menuItems[i]++;
                        else menuItems[i] = 0;
                    }
                    else
                    {
                        if (menuItems[i] < 6) menuItems[i]++;
                        else menuItems[i] = 1;
                    }
                }
                break;
            }
            case 10:
            {
                // Entries 2 to 6 start a fade by setting sceneFade, resetting fadeStep and
                // clearing fadeDone before choosing nextState; entries 0 and 1 set nextState
                // without touching the fade.
                switch (selection)
                {
                    case 1:
                    {
                        // Entry 1 leads to a different state depending on whether a save exists.
                        if (!game.hasSave)
                            GameCanvas.nextState = -17;
                        else
                            GameCanvas.nextState = -24;
                        break;
                    }
                    case 2:
                    {
                        game.sceneFade = true;
                        game.fadeStep = 0;
                        game.fadeDone = false;
                        // Only this entry also clears inRanking.
                        game.inRanking = false;
                        GameCanvas.nextState = -18;
                        break;
                    }
                    case 3:
                    {
                        game.sceneFade = true;
                        game.fadeStep = 0;
                        game.fadeDone = false;
                        GameCanvas.nextState = -10;
                        break;
                    }
                    case 4:
                    {
                        game.sceneFade = true;
                        game.fadeStep = 0;
                        game.fadeDone = false;
                        GameCanvas.nextState = -11;
                        break;
                    }
                    case 0:
                    {
                        GameCanvas.nextState = -15;
                        break;
                    }
                    case 5:
                    {
                        game.sceneFade = true;
                        game.fadeStep = 0;
                        game.fadeDone = false;
                        GameCanvas.nextState = -8;
                        break;
                    }
                    case 6:
                    {
                        game.sceneFade = true;
                        game.fadeStep = 0;
                        game.fadeDone = false;
                        GameCanvas.nextState = -7;
                        break;
                    }
                }
            }
        }
    }
}
