/*
 * Drives one sprite: it plays a sequence from one action of a SpriteSheet, advances frames by
 * ticks, and when a sequence ends picks the next sequence and state using rules keyed on the
 * current stage, the event id and the state. Along the way it writes game flags in SceneManager
 * and GameCanvas. Callers construct it with an action id, set anchorX, anchorY and initialState,
 * then call setSheet, which copies those values into the offsets and state and starts the matching
 * sequence. update then runs once per tick and paint draws the current frame. A negative state
 * makes both return at once.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteInstance {
	public int anchorX;//人物默认坐标
	public int anchorY;
	public SpriteSheet sheet;//动作资源文件
	/**
	 * Position of actionId in the sheet's action list, set by setSheet and passed to every sheet
	 * query.
	 */
	public int actionSlot;//动作索引
	public int stateIndex;//状态索引
	/**
	 * Pose key last given to setAction; sequenceIndex is where that key sits in the action's
	 * sequence keys.
	 */
	public int sequenceKey;//姿态id
	public int sequenceIndex;//序列索引
	
	/**
	 * Ticks since the current sequence started; setAction and the end of a sequence zero it.
	 */
	public short tick;//计时器
	public short ticksPerFrame;//每帧持续滴答
	public int frameCount;//帧数
	/**
	 * Reused and returned by computeBounds, so each call overwrites the previous result.
	 */
	public int[] bounds;
	public boolean active;//状态
	/**
	 * Together with state, picks which rule update applies for the current stage.
	 */
	public byte event;//动画事件id
	
	/**
	 * Set by update from tick / ticksPerFrame, so it is a position within the sequence; the sheet
	 * maps it through the sequence's frame list.
	 */
	public short frameIndex;//当前帧索引
	public short actionId;// actions id
	public int offsetX;//x坐标偏移量
	
	public int offsetY;
	public byte state;//精灵状态
	public byte initialState;
	/**
	 * Starts at -1 and is the target of the stage 5, state 8 transition.
	 */
	public byte fallbackState;
	public byte lastEvent;

	public int pendingX;
	public int pendingY;
	public int pendingZ;
	public int randomValue;//随机值
	public boolean waiting;//等待
	public int column;
	public int timerB;
	public int cooldown;
	public int timerD;
	public boolean finished;
	
	/**
	 * Sets only counters and flags; the sheet, sequence and offsets stay unset until setSheet.
	 */
	public SpriteInstance( short actionIndex )
	{
		actionId = actionIndex;
		tick = 0;
		frameIndex = 0;
		active = true;
		initialState = 0;
		bounds = new int[4];
		fallbackState = -1;
		pendingZ = 0;
		randomValue = 0;
		waiting = false;
		column = 0;
		timerB = 0;
		cooldown = 0;
		timerD = 0;
		finished = false;
	}

	// Must set sprite file first.
	public final void setSheet( SpriteSheet spriteSheet )
	{
		sheet = spriteSheet;
		// With action id -1 the sheet is stored, but actionSlot, the offsets and the sequence keep
		// their defaults.
		if( actionId == -1 )
			return;

		// The search has no bound, so the id must be in the sheet's action list.
		actionSlot = spriteSheet.indexOfActionId( actionId );
		// Default to the stash position.
		resetState();
	}

	// Set pose index.
	public final void setAction( int poseIndex )
	{
		sequenceKey = poseIndex;
		tick = 0;
		frameIndex = 0;

		// The key must exist in the action's sequence keys. An empty sequence makes ticksPerFrame
		// and frameCount 0, and update divides by ticksPerFrame.
		sequenceIndex = sheet.indexOfSequence( actionSlot, sequenceKey );
		ticksPerFrame = sheet.getSequenceDuration( actionSlot, sequenceIndex );
		frameCount = sheet.getSequenceFrameCount( actionSlot, sequenceIndex );
	}

	// Determine range.
	public final int[] computeBounds(int idx )
	{
		// idx picks one of the frame's two layer boxes, 0 or 1, taken from the frame that sequence
		// position frameIndex refers to; the sprite's offset shifts x and y.
		bounds[0] = offsetX + sheet.getPartX( actionSlot, sequenceIndex, frameIndex, idx );
		bounds[1] = offsetY + sheet.getPartY( actionSlot, sequenceIndex, frameIndex, idx );
		bounds[2] = sheet.getPartWidth( actionSlot, sequenceIndex, frameIndex, idx );
		bounds[3] = sheet.getPartHeight( actionSlot, sequenceIndex, frameIndex, idx );

		// A zero width or height moves x and y by half of each size: width 0 and height 20 leave x
		// alone and add 10 to y.
		if( bounds[2] == 0 || bounds[3] == 0 )
		{
			bounds[0] += bounds[2] >> 1;
			bounds[1] += bounds[3] >> 1;
		}
		return bounds;
	}

	// Paint frame according to parameter.
	public final void paint( Graphics g, int x, int y)
	{
		if( state < 0 )
			return;

		// Draws at the given x and y; offsetX and offsetY are not added here.
		sheet.paint( g, x, y, actionSlot, sequenceIndex, frameIndex );
	}

	// Get back to the default position.
	private void resetState()
	{
		// anchorX, anchorY and initialState must be set before setSheet, because they are copied
		// here.
		offsetX = anchorX;
		offsetY = anchorY;
		state = initialState;
		stateIndex = normalizeState(initialState);
		setAction( stateIndex );
	}

	//转换状态，目前看上去没任何作用
	private static int normalizeState(int state )
	{
		// Each branch returns its argument, so resetState sets stateIndex to initialState.
		if( state == 0 )
			return 0;
		else
		{
			if( state == 1 )
				return 1;
			else
				return state;
		}
	}

	//这个函数很长，但是主体逻辑很明确，就是在帧数播放完毕之后，改变当前的精灵状态。
	//所谓状态就是一个int值，但是和动画序列绑定在了一起
	public final void update()
	{
		if( state < 0 )
			return;
		
		// This phase runs before the tick advances, so it sees the tick left by the previous
		// update; stage 0 fires on the update where tick is 10 in state 7.
		if( GameCanvas.stageOrder[GameCanvas.stage] == 0 )
		{
			if( event == 0 && state == 7 && tick == 10 )
			{
				SceneManager.stepCode = 4;
				SceneManager.stepOffset = -2;
			}
			
		} else if( GameCanvas.stageOrder[GameCanvas.stage] == 2 )
		{
			
			if( event == 0 )
			{
				// In states 6 and 4, tick 6 adds speed to altitude once; tilt rises on ticks 0 to
				// 4 and falls after that.
				if( (state == 6 || state == 4) && tick == 6 )
				{
					SceneManager.comboState = 5;
					SceneManager.altitude += SceneManager.speed;
					SceneManager.jumped = true;
				}
				if( (state == 6 || state == 4) && tick < 5 )
					SceneManager.tilt++;
				// && binds tighter than ||, so state 3 lowers tilt on every tick, whatever the
				// tick value.
				if( (state == 6 || state == 4) && tick > 4 || state == 3 )
					SceneManager.tilt--;
			}
			
		} else if( GameCanvas.stageOrder[GameCanvas.stage] == 3 )
		{
			
			// Fires on the first tick of the second-to-last frame: with ticksPerFrame 2 and
			// frameCount 5, only tick 6 gives frameIndex 3 with 6 % 2 == 0.
			if( event == 4 && frameIndex == frameCount - 2 && tick % ticksPerFrame == 0 && state != 0 && state != 6 )
			{
				SceneManager.bonusFlag = true;
				SceneManager.effectTimer = 10;
				SceneManager.effectIndex = 0;
				SceneManager.comboCount++;
				SceneManager.speed -= 18;
				GameCanvas.lastScore += 100;
			}
		} //else
			
		// With ticksPerFrame 3 and frameCount 4, ticks 1 and 2 stay on frame 0, tick 3 moves to
		// frame 1, and tick 12 gives frame 4, which ends the sequence.
		tick++;
		// The frame advances once every ticksPerFrame ticks.
		frameIndex = (byte)(tick / ticksPerFrame);
		
		if( frameIndex >= frameCount )
		{
			//序列播放完毕，切换状态
			if( GameCanvas.stageOrder[GameCanvas.stage] == 0 )
			{
				if( event == 0 && state == 7 )
				{
					if( SceneManager.lives > 0 )
					{
						setAction( 1 );
						state = 1;
					} else
					{
						SceneManager.transitionOn = true;
						// Starts sequence 8 but leaves state at 7, so this branch runs again at
						// each later end while lives stay at 0.
						setAction( 8 );
					} //else
					
				} else if( event == 1 )
				{
					if( state == 5 )
					{
						setAction( 1 );
						state = 1;
					} //if( state == 5 )
					
				} else if( event == 5 )
				{
					if( state == 2 )
					{
						setAction( 0 );
						state = 0;
					} //if( state == 2 )
					
				} //else if( event == 5 )
				
				// Cleared at every sequence end in stage 0, whatever the event.
				finished = false;
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 1 )
			{
				if( event == 0 )
				{
					if( state == 3 )
					{
						setAction( 9 );
						state = 9;
					}
					else if( state == 11 )
					{
						setAction( 1 );
						state = 1;
					}
					else if( state == 6 || state == 14 || state == 5 || state == 13 )
					{
						setAction( 0 );
						state = 0;
					} //else if( state == 6 || state == 14 || state == 5 || state == 13 )
					
				}
				else if( event == 4 )
				{
					if( state == 2 )
					{
						// update and paint do not read active themselves.
						active = false;
						setAction( 0 );
						state = 0;
					} //if( state == 2 )
					
				} else if( event == 1 )
				{
					if( state == 2 || state == 1 )
					{
						active = false;
						setAction( 0 );
						state = 0;
					} //if( state == 2 || state == 1 )
					
				} else if( event == 5 )
				{
					if( state == 2 )
					{
						active = false;
						setAction( 0 );
						state = 0;
					} //if( state == 2 )
					
				} //else if( event == 5 )
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 2 )
			{
				
				if( event == 0 )
				{
					if( state == 3 || state == 4 )
					{
						setAction( 5 );
						state = 5;
					} else if( state == 6 )
					{
						setAction( 7 );
						state = 7;
					} else if( state == 8 )
					{
						setAction( 0 );
						state = 0;
					}
				} else if( event == 2 && state == 1 )
				{
					setAction( 0 );
					state = 0;
					active = false;
				}
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 3 )
			{
				
				if( event == 0 )
				{
					if( state == 3 || state == 4 || state == 2 || state == 6 || state == 7 )
					{
						setAction( 1 );
						state = 1;
					} else if( state == 5 )
					{
						if( SceneManager.lives <= 0 )
						{
							SceneManager.clearFlag = true;
						} else
						{
							// Sets cooldown to 30 when a life remains; with no lives the state
							// stays 5 and the sequence loops.
							cooldown = 30;
							setAction( 1 );
							state = 1;
						} //else
						
					} //else if( state == 5 )
					
				} else if( event == 1 || event == 2 )
				{
					if( state == 2 )
					{
						setAction( 0 );
						state = 0;
					} //if( state == 2 )
					
				} else if( event == 4 )
				{
					if( state == 1 )
					{
						// Each finished pass under event 4 steps one state along 1 to 6; finishing
						// 6 puts the offsets back on the anchor and returns to 0.
						setAction( 2 );
						state = 2;
					} else if( state == 2 )
					{
						setAction( 3 );
						state = 3;
					} else if( state == 3 )
					{
						setAction( 4 );
						state = 4;
					} else if( state == 4 )
					{
						setAction( 5 );
						state = 5;
					} else if( state == 5 )
					{
						setAction( 6 );
						state = 6;
					} else if( state == 6 )
					{
						offsetX = anchorX;
						offsetY = anchorY;
						SceneManager.resultState = 2;
						setAction( 0 );
						state = 0;
					} //else if( state == 6 )
					
				} else if( event == 5 )
				{
					if( state == 2 )
					{
						setAction( 0 );
						state = 0;
					} //if( state == 2 )
					
				} //else if( event == 5 )
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 4 )
			{
				
				if( event == 0 || event == 1 )
				{
					// The check for event 1 below sees the state as this check has just changed
					// it.
					if( state == 4 || state == 5 || state == 6 )
					{
						setAction( 1 );
						state = 1;
					}
					if( event == 1 )
					{
						if( state == 7 )
						{
							setAction( 0 );
							state = 0;
						} else if( state == 8 || state == 3 || state == 2 || state == 6 )
						{
							setAction( 1 );
							state = 1;
						}
					} //if( event == 1 )
					
				} else if( event == 2 || event == 3 )
				{
					if( state != 0 )
					{
						// Counted before the reset, since the test needs the old state.
						if( event == 2 && state == 6 )
							SceneManager.count++;
						setAction( 0 );
						state = 0;
						if( event == 2 )
							waiting = false;
						offsetX = anchorX;
						offsetY = anchorY;
						if( event == 3 )
							finished = true;
					} //if( state != 0 )
					
				} else if( event == 4 )
				{
					if( state == 1 )
					{
						setAction( 2 );
						state = 2;
					} //if( state == 1 )
					
				} else if( event == 5 )
				{
					if( state == 2 )
					{
						setAction( 0 );
						state = 0;
					} //if( state == 2 )
					
				} //else if( event == 5 )
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 5 )
			{
				
				if( event == 0 )
				{
					if( state == 6 || state == 14 )
					{
						SceneManager.transitionOn = true;
						if( state == 6 )
							setAction( 7 );
						else
							setAction( 15 );
					} else if( state == 8 )
					{
						// Requires fallbackState to be a key in the action's sequences by this
						// time.
						setAction( fallbackState );
						state = fallbackState;
					}
				} else if( event == 1 && state == 1 || event == 2 && state == 1 || event == 3 && state == 2 )
				{
					// The condition groups as event 1 or 2 in state 1, or event 3 in state 2.
					// Event 2 with lives left only sets waiting, so the sequence keeps looping.
					if( event == 2 && SceneManager.lives == 0 )
					{
						SceneManager.transitionOn = true;
						setAction( 2 );
					} else if( event == 2 )
					{
						waiting = true;
					} else
					{
						setAction( 0 );
						state = 0;
					} //else
				}
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 6 )
			{
				
				if( event == 0 )
				{
					// States 1 and 6 keep looping their sequence; any other state goes to 1.
					if( state == 1 || state == 6 )
					{
						if( state == 6 )
							SceneManager.transitionOn = true;
					} else
					{
						setAction( 1 );
						state = 1;
					} //else
					
					waiting = false;
				} else if( event == 1 )
				{
					if( state == 2 )
					{
						setAction( 0 );
						state = 0;
					}
				} else if( event == 2 )
				{
					if( state == 1 )
					{
						setAction( 2 );
						state = 2;
					} else if( state == 3 || state == 4 )
					{
						setAction( 0 );
						state = 0;
						offsetX = anchorX;
					}
				} else if( event == 3 )
				{
					if( state == 1 )
					{
						setAction( 0 );
						state = 0;
						// This decrement stops at 0.
						if( SceneManager.revivalsLeft > 0 )
							SceneManager.revivalsLeft -= 1;
					}
					
				} //else if( event == 3 )
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 7 )
			{
				
				if( event == 5 || event == 4 )
				{
					if( state == 1 )
					{
						setAction( 0 );
						state = 0;
						if( event == 5 )
							SceneManager.hits++;
					} //if( state == 1 )
					
				} else if( event == 7 || event == 8 || event == 9 )
				{
					if( state == 2 )
					{
						setAction( 0 );
						state = 0;
					}
					
				} //else if( event == 7 || event == 8 || event == 9 )
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 8 )
			{
				
				if( event == 0 )
				{
					if( state == 7 )
					{
						if( SceneManager.moreRounds )
						{
							setAction( 8 );
							state = 8;
						} else
						{
							setAction( 17 );
							state = 17;
						}
					} //if( state == 7 )
					else if( state == 8 )
					{
						setAction( 16 );
						state = 16;
					} //else if( state == 8 )
					
					else if( state == 17 )
					{
						setAction( 18 );
						state = 18;
						SceneManager.transitionOn = true;
					}
				}
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 9 )
			{
				
				if( event != 0 && state == 2 )
				{
					setAction( 0 );
					state = 0;
				}
				
			} else if( GameCanvas.stageOrder[GameCanvas.stage] == 10 )
			{
				if( event == 0 )
				{
					if( state != 0 )
					{
						if( state == 4 || state == 5 )
							offsetX -= 16;
						else if( state == 6 || state == 7 )
							offsetX += 16;
						// A result of 0 picks sequence 2 and any other result picks sequence 3;
						// the 16-pixel shift happens first, based on the state that just finished.
						randomValue = GameUtil.randomInt( 2 );
						if( randomValue == 0 )
						{
							setAction( 2 );
							state = 2;
						}
						else
						{
							setAction( 3 );
							state = 3;
						}
					} //if( state != 0 )
				} //if( event == 0 )
					
				else if( event == 2 )
				{
					if( state == 1 )
					{
						setAction( 0 );
						state = 0;
						SceneManager.nextPhase = 3;
					}
				} //else if( event == 2 )
					
			} //else if( GameCanvas.stageOrder[GameCanvas.stage] == 10 )
			else if( GameCanvas.stageOrder[GameCanvas.stage] == 11 )
			{
				
				if( event == 0 )
				{
					// State 2 moves to 1 and state 3 keeps looping; both raise transitionOn.
					if( state == 2 || state == 3 )
					{
						if( state == 2 )
						{
							setAction( 1 );
							state = 1;
						}
						SceneManager.transitionOn = true;
					} //if( state == 2 || state == 3 )
					
				} else if( event == 2 )
				{
					if( state == 1 )
					{
						setAction( 2 );
						state = 2;
					} //if( state == 1 )
					
					else if( state == 5 )
					{
						setAction( 0 );
						state = 0;
					} //else if( state == 5 )
					
				} //else if( event == 2 )
				
			} //else if( GameCanvas.stageOrder[GameCanvas.stage] == 11 )
			else if( GameCanvas.stageOrder[GameCanvas.stage] == 12 )
			{
				
				if( event == 0 )
				{
					if( state != 1 )
					{
						setAction( 1 );
						state = 1;
					}
				} else if( event == 1 )
				{
					if( state == 1 )
					{
						setAction( 0 );
						state = 0;
					}
				}
				
			}
			// Also runs when no rule matched, restarting the current sequence from its first
			// frame.
			tick = 0;
			frameIndex = 0;
		}
	}
}
