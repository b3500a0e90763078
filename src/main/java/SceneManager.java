/*
 * Holds one stage's shared resources and routes the game loop's calls to that stage's scene
 * object. The constructor resets the static per-stage values, builds a sprite sheet and one
 * SpriteInstance per sprite id, loads six banner images and creates only the scene whose number
 * matches the stage. The dispatch methods switch on a scene number to forward update, state,
 * paint, key and release calls to that scene. paintTransition slides the intro and outro banners
 * across the screen, then a result banner chosen by comparing the stage score with the stored
 * scores.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneManager {

	/**
	 * The canvas passed to the constructor; pauseState sets its pendingReset, and paintTransition
	 * reads its scores and resets its choiceIndex.
	 */
	public GameCanvas world;

	/**
	 * The constructor sets only the field whose number equals the stage and leaves the others of
	 * scene0 to scene13 null, so each dispatch method must be given that same number.
	 */
	public LoadingScene scene0;
	public GameOverScene scene1;

	/**
	 * One entry per sprite id of the stage, in the order of GameData.spriteIds.
	 */
	public SpriteInstance[] sprites;

	public Image introImage;
	public Image outroImage;
	public Image failImage;
	public Image goodImage;
	public Image betterImage;
	public Image bestImage;

	/**
	 * Banner step of paintTransition: 0 and 2 slide the intro and outro in, 1 and 3 hold and then
	 * slide them out, 4 ends that sequence, and 4 to 6 then drive the result banner.
	 */
	public int phase;
	/**
	 * Pixels the intro or outro banner has moved left; its centre is drawn at x = 176 - offset.
	 */
	public int offset;
	/**
	 * Number of paintTransition calls for which a banner stays still; set to 10 each time a banner
	 * reaches the centre, and shared by both banner sequences.
	 */
	public int waitTicks;
	public boolean finished;
	/**
	 * Static, so the constructor clears it; once the intro and outro are done, the result banner
	 * moves only while it is true.
	 */
	public static boolean transitionOn;

	public OptionsScene scene2;

	public BridgeScene scene3;

	public LevelScene scene4;

	public HelpScene scene5;

	public BonusScene scene6;

	public ResultScene scene7;

	public MenuScene scene8;

	public PauseScene scene9;

	public IntroScene scene10;

	public ShopScene scene11;

	public CreditsScene scene12;
	/**
	 * Same role as offset, for the result banner.
	 */
	public int resultOffset;

	public ExitScene scene13;
	/**
	 * 0 to 6, set when the result banner has left the screen: 1 to 3 for stage numbers above 9, 4
	 * to 6 otherwise, and 0 when the score beats none of the compared entries.
	 */
	public int resultIndex;

	/**
	 * Set when the intro and outro banners have finished on stage 1.
	 */
	public boolean climbStarted;

	/**
	 * Read and written only through the static getFrameTick and setFrameTick.
	 */
	private int frameTick;

	// Shared by the stages and SpriteInstance's per-stage branches.
	public static int stepCode;
	public static int stepOffset;
	public static int comboState;
	public static int altitude;
	public static int speed;
	public static int tilt;
	public static int effectTimer;
	public static int effectIndex;
	public static int comboCount;
	public static int lives;
	public static int resultState;
	public static int count;
	public static int revivalsLeft;
	public static int hits;
	public static int nextPhase;
	public static boolean jumped;
	public static boolean bonusFlag;
	public static boolean clearFlag;
	public static boolean moreRounds;

	public SpriteSheet sheet;
	public boolean pauseRequested;

	// Builds the stage at GameCanvas.stageOrder[GameCanvas.stage]: its sprites, banners and game.
	public SceneManager(GameCanvas game) {
		world = game;
		int scene = GameCanvas.stageOrder[GameCanvas.stage];
		transitionOn = false;
		// These are static and keep the last stage's values, so each new manager clears them
		// before the scene's constructor runs.
		stepCode = stepOffset = comboState = altitude = speed = tilt = 0;
		effectTimer = effectIndex = comboCount = lives = resultState = 0;
		count = revivalsLeft = hits = nextPhase = 0;
		jumped = bonusFlag = clearFlag = moreRounds = false;
		GameCanvas.lastScore = 0;

		short[] ids = GameData.spriteIds[scene];
		sheet = new SpriteSheet();
		sheet.load(ids.length, ids);
		sprites = new SpriteInstance[ids.length];
		for (int i = 0; i < ids.length; i++) {
			sprites[i] = new SpriteInstance(ids[i]);
			// Each sprite's event is its own index in the array, which fits in a byte only while a
			// stage has at most 127 sprites.
			sprites[i].event = (byte) i;
			sprites[i].setSheet(sheet);
		}

		introImage = GameCanvas.resourceLoader.loadImage("intro");
		outroImage = GameCanvas.resourceLoader.loadImage("outro");
		failImage = GameCanvas.resourceLoader.loadImage("fail");
		goodImage = GameCanvas.resourceLoader.loadImage("good");
		betterImage = GameCanvas.resourceLoader.loadImage("better");
		bestImage = GameCanvas.resourceLoader.loadImage("best");

		switch (scene) {
			case 0: scene0 = new LoadingScene(this); break;
			case 1: scene1 = new GameOverScene(this); break;
			case 2: scene2 = new OptionsScene(this); break;
			case 3: scene3 = new BridgeScene(this); break;
			case 4: scene4 = new LevelScene(this); break;
			case 5: scene5 = new HelpScene(this); break;
			case 6: scene6 = new BonusScene(this); break;
			case 7: scene7 = new ResultScene(this); break;
			case 8: scene8 = new MenuScene(this); break;
			case 9: scene9 = new PauseScene(this); break;
			case 10: scene10 = new IntroScene(this); break;
			case 11: scene11 = new ShopScene(this); break;
			case 12: scene12 = new CreditsScene(this); break;
			case 13: scene13 = new ExitScene(this); break;
		}
	}

	// A stage's release(): drops its sprite sheet and the banners.
	public final void release() {
		sheet.release();
		sheet = null;
		sprites = null;
		introImage = outroImage = failImage = goodImage = betterImage = bestImage = null;
	}

	// A stage's state(): -13, the pause menu started at Resume, once the right soft key asked for it.
	public final int pauseState() {
		// The request is consumed: the flag is cleared so the pause menu is reported once per
		// press.
		if (!pauseRequested) {
			return -1;
		}
		pauseRequested = false;
		world.pendingReset = true;
		return -13;
	}

	/**
	 * Scene numbers outside 0 to 13 are ignored.
	 */
	public final void updateScene(int index) {
		switch (index) {
			case 0:
				scene0.update();
				break;
			case 3:
				scene3.update();
				break;
			case 4:
				scene4.update();
				break;
			case 5:
				scene5.update();
				break;
			case 11:
				scene11.update();
				break;
			case 6:
				scene6.update();
				break;
			case 8:
				scene8.update();
				break;
			case 12:
				scene12.update();
				break;
			case 7:
				scene7.update();
				break;
			case 9:
				scene9.update();
				break;
			case 1:
				scene1.update();
				break;
			case 10:
				scene10.update();
				break;
			case 2:
				scene2.update();
				break;
			case 13:
				scene13.update();
				break;
		}
	}

	public static void setFrameTick(SceneManager o, int count) {
		o.frameTick = count;
	}

	public static int getFrameTick(SceneManager o) {
		return o.frameTick;
	}

	/**
	 * Scene numbers outside 0 to 13 give -1, the same value pauseState returns when no pause is
	 * pending.
	 */
	public final int getSceneState(int index) {
		switch (index) {
			case 0:
				return scene0.state();

			case 3:
				return scene3.state();

			case 4:
				return scene4.state();

			case 5:
				return scene5.state();

			case 11:
				return scene11.state();
				
			case 6:
				return scene6.state();

			case 8:
				return scene8.state();
			case 12:
				return scene12.state();
			case 7:
				return scene7.state();
			case 9:
				return scene9.state();
			case 1:
				return scene1.state();
			case 10:
				return scene10.state();
			case 2:
				return scene2.state();
			case 13:
				return scene13.state();
		}return -1;
	}

	/**
	 * Calls each scene's paintWithBanners, whereas paintSceneBackdrop calls its paint.
	 */
	public final void paintScene(int index, Graphics g) {
		switch (index) {
			case 0:
				scene0.paintWithBanners(g);
				break;

			case 3:
				scene3.paintWithBanners(g);
				break;

			case 4:
				scene4.paintWithBanners(g);
				break;

			case 5:
				scene5.paintWithBanners(g);
				break;
			case 11:
				scene11.paintWithBanners(g);
				break;
			case 6:
				scene6.paintWithBanners(g);
				break;

			case 8:
				scene8.paintWithBanners(g);
				break;

			case 12:
				scene12.paintWithBanners(g);
				break;

			case 7:
				scene7.paintWithBanners(g);
				break;
			case 9:
				scene9.paintWithBanners(g);
				break;
			case 1:
				scene1.paintWithBanners(g);
				break;
			case 10:
				scene10.paintWithBanners(g);
				break;
			case 2:
				scene2.paintWithBanners(g);
				break;
			case 13:
				scene13.paintWithBanners(g);
				break;
		}
	}

	public final void handleSceneKey(int index, int value) {
		switch (index) {
			case 0:
				scene0.handleKey(value);
				break;

			case 3:
				scene3.handleKey(value);
				break;

			case 4:
				scene4.handleKey(value);
				break;

			case 5:
				scene5.handleKey(value);
				break;
			case 11:
				scene11.handleKey(value);
				break;
			case 6:
				scene6.handleKey(value);
				break;
			case 8:
				scene8.handleKey(value);
				break;

			case 12:
				scene12.handleKey(value);
				break;

			case 7:
				scene7.handleKey(value);
				break;
			case 9:
				scene9.handleKey(value);
				break;
			case 1:
				scene1.handleKey(value);
				break;
			case 10:
				scene10.handleKey(value);
				break;
			case 2:
				scene2.handleKey(value);
				break;
			case 13:
				scene13.handleKey(value);
				break;
		}
	}

	// Only scenes 5, 9 and 12 take a key's release; the others ignore it.
	public final void handleSceneKeyRelease(int index, int value) {
		switch (index) {
			case 12:
				scene12.handleKeyRelease(value);
				break;

			case 5:
				scene5.handleKeyRelease(value);
				break;

			case 9:
				scene9.handleKeyRelease(value);
				break;
		}
	}

	/**
	 * Each case nulls the field after release, so a scene is released once.
	 */
	public final void releaseScene(int index) {
		switch (index) {
			case 12:
				scene12.release();
				scene12 = null;
				break;

			case 7:
				scene7.release();
				scene7 = null;
				break;
			case 0:
				scene0.release();
				scene0 = null;
				break;
			case 9:
				scene9.release();
				scene9 = null;
				break;
			case 6:
				scene6.release();
				scene6 = null;
				break;
			case 3:
				scene3.release();
				scene3 = null;
				break;
			case 11:
				scene11.release();
				scene11 = null;
				break;
			case 13:
				scene13.release();
				scene13 = null;
				break;
			case 1:
				scene1.release();
				scene1 = null;
				break;
			case 2:
				scene2.release();
				scene2 = null;
				break;
			case 5:
				scene5.release();
				scene5 = null;
				break;
			case 8:
				scene8.release();
				scene8 = null;
				break;
			case 10:
				scene10.release();
				scene10 = null;
				break;
			case 4:
				scene4.release();
				scene4 = null;
				break;
		}
	}

	public final void paintSceneBackdrop(int index, Graphics g) {
		switch (index) {
			case 12:
				scene12.paint(g);
				break;

			case 7:
				scene7.paint(g);
				break;
			case 0:
				scene0.paint(g);
				break;
			case 3:
				scene3.paint(g);
				break;
			case 11:
				scene11.paint(g);
				break;
			case 8:
				scene8.paint(g);
				break;
			case 4:
				scene4.paint(g);
				break;
			case 9:
				scene9.paint(g);
				break;
			case 5:
				scene5.paint(g);
				break;
			case 1:
				scene1.paint(g);
				break;
			case 6:
				scene6.paint(g);
				break;
			case 2:
				scene2.paint(g);
				break;
			case 10:
				scene10.paint(g);
				break;
			case 13:
				scene13.paint(g);
				break;
		}
	}

	/**
	 * Does nothing when the sprite already has this state; state 0 also marks the sprite inactive
	 * after setting the action.
	 */
	public final void setSpriteState(int id, byte toState) {
		if (sprites[id].state == toState) {
			return;
		}

		sprites[id].state = toState;
		if (toState == 0) {
			sprites[id].setAction(toState);
			sprites[id].active = false;
		} else {
			sprites[id].setAction(toState);
		}
	}

	// Slides the intro/outro banners in and out, then the result banner for the stage score.
	public final void paintTransition(Graphics g) {
		// Clip to the full 176 by 220 screen.
		g.setClip(0, 0, 176, 220);

		if (!finished) {

			// While a hold is counting down the banner stays put; otherwise it moves 30 pixels per
			// call.
			if (waitTicks == 0) {
				offset += 30;
			} else {
				waitTicks--;
			}

			switch (phase) {
				case 0:
				case 2:
					// From offset 0 the banner reaches 30, 60, then 90, which is clamped to 88 so
					// it is drawn at the horizontal centre (x 88) for 10 calls.
					if (offset >= 88) {
						offset = 88;
						waitTicks = 10;

						phase++;
					}

					break;

				case 1:
				case 3:
					// After the hold, offset runs 118, 148, ... 268, and at 240 or more it jumps
					// to -64, so the next banner starts at x 240, just off the right edge.
					if (offset >= 240) {
						offset = -64;
						phase++;
					}
					break;

				// Phase 4 stays set, so the result banner below starts from it; stage 1 marks the
				// climb as started and stage 2 activates its scene and puts sprite 0 in state 2.
				default:

					finished = true;

					if (GameCanvas.stageOrder[GameCanvas.stage] != 1) {

						if (GameCanvas.stageOrder[GameCanvas.stage] == 2) {
							scene2.active = true;
							setSpriteState(0, (byte) 2);
						}
						break;
					} else{
						climbStarted = true;
						}
				break;
			}

			// The phase may already have advanced this call, so the banner is drawn at the new
			// step; nothing is drawn at phase 4.
			if (phase < 2) {
				g.drawImage(introImage, 176 - offset, (220 - introImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
			} else {
				if (phase < 4) {
					g.drawImage(outroImage, 176 - offset, (220 - outroImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
				}
			}

		} else {
			// Reached only after the first sequence, when waitTicks has counted down to 0, so the
			// result banner starts moving at once.
			if (transitionOn) {
				if (waitTicks == 0) {
					resultOffset += 30;
				} else {
					waitTicks--;
				}

				if (phase == 4) {
					if (resultOffset >= 88) {
						resultOffset = 88;

						waitTicks = 10;

						phase++;
					}
				} else {
					if (phase == 5) {
						// The banner leaves once its centre passes x = 176 - 272 = -96.
						if (resultOffset >= 272) {
							phase++;
						}
					} else {
						// Phase 6 runs again on each later call while transitionOn stays true,
						// rebuilding the title scene each time.
						GameCanvas.titleScene = null;

						GameCanvas.titleScene = new TitleScene(world);

						world.choiceIndex = 0;
						TitleScene.selection = 0;

						resultIndex = 0;

						// The checks use strictly greater, so a tie falls to the next entry: with
						// entries [0] = 500, [1] = 300 and [4] = 100, a score of 300 beats only
						// entry 4, giving 3 above stage 9 and 6 otherwise.
						if (GameCanvas.lastScore > world.scores[GameCanvas.stageOrder[GameCanvas.stage]][0]) {
							if (GameCanvas.stageOrder[GameCanvas.stage] > 9) {
								resultIndex = 1;
							} else {
								resultIndex = 4;
							}
						} else {
							if (GameCanvas.lastScore > world.scores[GameCanvas.stageOrder[GameCanvas.stage]][1]) {
								if (GameCanvas.stageOrder[GameCanvas.stage] > 9) {
									resultIndex = 2;
								} else {
									resultIndex = 5;
								}
							} else {
								if (GameCanvas.lastScore > world.scores[GameCanvas.stageOrder[GameCanvas.stage]][4]) {
									if (GameCanvas.stageOrder[GameCanvas.stage] > 9) {
										resultIndex = 3;
									} else {
										resultIndex = 6;
									}
								}
							}
						}

						GameCanvas.nextState = -22;
					}
				}
				

				// The same three comparisons as resultIndex pick the banner, so the image shown
				// matches the index chosen when it leaves; (220 - height) >> 1 centres it
				// vertically.
				if (GameCanvas.lastScore > world.scores[GameCanvas.stageOrder[GameCanvas.stage]][0]) {
					g.drawImage(goodImage, 176 - resultOffset, (220 - goodImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
				} else {
					if (GameCanvas.lastScore > world.scores[GameCanvas.stageOrder[GameCanvas.stage]][1]) {
						g.drawImage(betterImage, 176 - resultOffset, (220 - betterImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
					} else {
						if (GameCanvas.lastScore > world.scores[GameCanvas.stageOrder[GameCanvas.stage]][4]) {
							g.drawImage(bestImage, 176 - resultOffset, (220 - bestImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
						} else {
							g.drawImage(failImage, 176 - resultOffset, (220 - failImage.getHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
						}
					}
				}
			}
		}
	}
}
