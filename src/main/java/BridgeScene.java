/*
 * Runs a three-lane stage: lee stays at a fixed x and moves between lanes, while a pool of six
 * walker sprites scrolls in from the right. The walkers are owned by this scene, not by
 * SceneManager's array. update advances timers, the special-move sprite and every walker, and
 * spawns walkers at a shrinking interval. handleKey changes lane, kicks the nearest walker in
 * reach or, with a full gauge, launches the special move. SceneManager's statics carry shared
 * state: a resultState other than 0 freezes walking and spawning, and effectTimer and effectIndex
 * drive the hit ring drawn by paint.
 */
import javax.microedition.lcdui.Graphics;

// Scene 3: No Shadow Kick at Tower Bridge. Mobsters and civilians walk along three lanes towards lee;
// 2/8 change lane, 5/OK kicks. Kicked mobsters fill the power gauge (SceneManager.speed); when it is
// full, 5/OK releases the No Shadow Kick (bisha2), whose five hits each knock a mobster away.
public final class BridgeScene
{
    public SceneManager manager;

    /**
     * LEE_X is lee's fixed x, REACH the kick range ahead of him and FULL the gauge maximum. TIME
     * is the stage length in frames, 630 / 14 = 45 on the countdown.
     */
    static final int LEE_X = 16, REACH = 56, FULL = 90, TIME = 630;
    static final int[] LANE_Y = { 74, 118, 162 };
    /**
     * Lee poses cycled one per kick.
     */
    static final int[] KICKS = { 2, 3, 4, 6, 7 };

    SpriteInstance lee, bisha, life, tree;
    SpriteInstance[] walkers = new SpriteInstance[6];
    /**
     * lane indexes LANE_Y (1 is the middle), and kick counts kicks for the pose cycle. time counts
     * frames; gap is the spawn interval and pace the walkers' speed in px per frame, both
     * tightened over time.
     */
    int lane = 1, kick, time, gap = 20, pace = 3;

    public BridgeScene(SceneManager sm)
    {
        manager = sm;
        lee = sm.sprites[0];
        tree = sm.sprites[3];
        bisha = sm.sprites[4];
        life = sm.sprites[5];
        for (int i = 0; i < walkers.length; i++)
        {
            // Walkers live outside manager.sprites, so they are moved and posed directly through
            // pose, not setSpriteState.
            walkers[i] = new SpriteInstance((short) 1);
            walkers[i].setSheet(sm.sheet);
        }
        SceneManager.lives = 3;
        lee.offsetX = LEE_X;
        lee.offsetY = LANE_Y[lane];
        // Parks the special-move sprite off screen until a launch places it at LEE_X.
        bisha.anchorX = bisha.offsetX = -40;
        sm.setSpriteState(0, (byte) 1);
        sm.setSpriteState(3, (byte) 1);
        sm.setSpriteState(5, (byte) 1);
    }

    /**
     * Walker states are 0 free, 1 walking and 2 knocked away; state and action are set together so
     * the drawn animation matches the state.
     */
    private static void pose(SpriteInstance s, int p)
    {
        s.state = (byte) p;
        s.setAction(p);
    }

    public final void update()
    {
        if (!manager.finished || SceneManager.transitionOn)
        {
            return;
        }
        // Either clearFlag or running out of time ends the stage.
        if (SceneManager.clearFlag || ++time >= TIME)
        {
            SceneManager.transitionOn = true;
            return;
        }
        lee.update();
        tree.update();
        // While cooldown is above zero lee cannot be hit, and paint makes him blink.
        if (lee.cooldown > 0)
        {
            lee.cooldown--;
        }
        if (life.state == 0)
        {
            manager.setSpriteState(5, (byte) 1);
        }
        life.update();
        if (SceneManager.effectTimer > 0)
        {
            SceneManager.effectTimer--;
            SceneManager.effectIndex++;
        }
        if (bisha.state != 0)
        {
            bisha.offsetX += 5;
            bisha.update();
            // Each time bonusFlag is raised while the special move is out, one mobster is knocked
            // away: the leftmost in any lane.
            if (SceneManager.bonusFlag)
            {
                SceneManager.bonusFlag = false;
                SpriteInstance w = nearest(-1);
                if (w != null)
                {
                    pose(w, 2);
                }
            }
        }
        // State 2 is cleared here so walking and spawning resume; state 1 leaves them frozen.
        if (SceneManager.resultState == 2)
        {
            SceneManager.resultState = 0;
        }
        for (int i = 0; i < walkers.length; i++)
        {
            SpriteInstance w = walkers[i];
            if (w.state == 0)
            {
                continue;
            }
            // Knocked walkers keep flying up and right even while play is frozen.
            if (w.state == 2)
            {
                w.offsetX += 4;
                w.offsetY -= 2;
            }
            else if (SceneManager.resultState == 0)
            {
                w.offsetX -= pace;
                // Only mobsters (event 1) hurt. The mobster must share lee's lane exactly and be
                // within 20 px of him, and lee must not be cooling down or already in pose 5. The
                // mobster is freed at once, so it hits only once.
                if (w.event == 1 && w.offsetY == lee.offsetY && w.offsetX <= LEE_X + 20 && lee.cooldown == 0 && lee.state != 5)
                {
                    pose(w, 0);
                    manager.setSpriteState(0, (byte) 5);
                    SceneManager.lives--;
                    manager.setSpriteState(5, (byte) 2);
                    continue;
                }
                // Walkers past the left edge, civilians among them, simply leave play.
                if (w.offsetX < -20)
                {
                    pose(w, 0);
                    continue;
                }
            }
            w.update();
        }
        // Every 140 frames gap drops by 2, from 20 down to 12 at frame 560, so time % gap never
        // divides by zero; pace goes 3, 4, then stays at 5.
        if (time % 140 == 0)
        {
            gap -= 2;
            pace = Math.min(5, pace + 1);
        }
        if (SceneManager.resultState == 0 && time % gap == 0)
        {
            spawn();
        }
    }

    /**
     * Reuses the first free walker; when all six are in play the spawn is skipped. One walker in
     * four is a civilian (event 2), the rest mobsters.
     */
    private void spawn()
    {
        for (int i = 0; i < walkers.length; i++)
        {
            SpriteInstance w = walkers[i];
            if (w.state == 0)
            {
                w.event = (byte) (GameUtil.randomInt(4) == 0 ? 2 : 1);
                w.actionId = w.event;
                w.setSheet(manager.sheet);
                w.offsetX = 176;
                w.offsetY = LANE_Y[GameUtil.randomInt(3)];
                pose(w, 1);
                return;
            }
        }
    }

    // The walker in play nearest lee: in row y (a lane's top) in front of him within a kick's reach, or any mobster if y < 0.
    private SpriteInstance nearest(int y)
    {
        SpriteInstance best = null;
        for (int i = 0; i < walkers.length; i++)
        {
            SpriteInstance w = walkers[i];
            // Lane tests compare offsetY for equality, which works because lee and walkers both
            // take their y straight from LANE_Y. Among matches, the smallest offsetX wins: the
            // walker closest to lee.
            if (w.state == 1 && (y < 0 ? w.event == 1 : w.offsetY == y && w.offsetX >= LEE_X && w.offsetX <= LEE_X + REACH)
                    && (best == null || w.offsetX < best.offsetX))
            {
                best = w;
            }
        }
        return best;
    }

    public final int state()
    {
        return manager.pauseState();
    }

    public final void paintWithBanners(Graphics g)
    {
        paint(g);
        manager.paintTransition(g);
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 220);
        g.setColor(0x5080B0);
        g.fillRect(0, 0, 176, 220);
        for (int i = 0; i < 3; i++)
        {
            // Three trees at x 20, 80 and 140, with the clip reset after each; each lane's strip
            // sits 30 px below its top.
            tree.paint(g, 20 + i * 60, 22);
            g.setClip(0, 0, 176, 220);
            g.setColor(0x807060);
            g.fillRect(0, LANE_Y[i] + 30, 176, 14);
        }
        for (int i = 0; i < walkers.length; i++)
        {
            if (walkers[i].state != 0)
            {
                walkers[i].paint(g, walkers[i].offsetX, walkers[i].offsetY);
            }
        }
        // During cooldown lee is hidden two frames of every four, so he blinks.
        if ((lee.cooldown & 2) == 0)
        {
            lee.paint(g, lee.offsetX, lee.offsetY);
        }
        if (bisha.state != 0)
        {
            // Drawn at lee's current lane, so it follows lane changes.
            bisha.paint(g, bisha.offsetX, lee.offsetY + 6);
        }
        // While the life icon plays its loss animation, one extra icon is drawn for the life just
        // lost.
        for (int i = 0; i < SceneManager.lives + (life.state == 2 ? 1 : 0); i++)
        {
            life.paint(g, 4 + i * 14, 4);
        }
        g.setClip(0, 0, 176, 220);
        if (SceneManager.effectTimer > 0)
        {
            // The ring grows 6 px in radius per step of effectIndex, centred just ahead of the
            // special move.
            int r = SceneManager.effectIndex * 6;
            g.setColor(0xFFFFFF);
            g.drawArc(bisha.offsetX + 20 - r, lee.offsetY + 20 - r, 2 * r, 2 * r, 0, 360);
            g.drawString(SceneManager.comboCount + " HITS", 88, 60, Graphics.TOP | Graphics.HCENTER);
        }
        g.setColor(0xFFFFFF);
        // The gauge is drawn at half scale: a 46 px frame filled speed / 2 px, red once full.
        g.drawRect(50, 4, FULL / 2 + 1, 6);
        g.setColor(SceneManager.speed >= FULL ? 0xFF4000 : 0xFFD000);
        g.fillRect(51, 5, SceneManager.speed / 2, 5);
        g.setColor(0xFFFFFF);
        g.drawString(GameCanvas.lastScore + "", 172, 2, Graphics.TOP | Graphics.RIGHT);
        // Seconds left; at the start (630 - 0) / 14 = 45.
        g.drawString((TIME - time) / 14 + "", 172, 206, Graphics.TOP | Graphics.RIGHT);
    }

    public final void handleKey(int key)
    {
        if (key == 3)
        {
            manager.pauseRequested = true;
        }
        // Pose 5, the hit, blocks all input except pause.
        if (!manager.finished || SceneManager.transitionOn || lee.state == 5)
        {
            return;
        }
        // 2 and 8 are direction codes, and 50 and 56 the digit keys '2' and '8'; lane stops at 0
        // and 2.
        if ((key == 2 || key == 50) && lane > 0)
        {
            lee.offsetY = LANE_Y[--lane];
        }
        else if ((key == 8 || key == 56) && lane < 2)
        {
            lee.offsetY = LANE_Y[++lane];
        }
        else if ((key == 10 || key == 53) && lee.state == 1)
        {
            // Kicks only from pose 1, so one kick must finish before the next.
            manager.setSpriteState(0, (byte) KICKS[kick++ % KICKS.length]);
            // A full gauge turns the kick into the special move; this press then knocks nobody
            // itself.
            if (SceneManager.speed >= FULL && bisha.state == 0)
            {
                bisha.offsetX = LEE_X;
                SceneManager.comboCount = 0;
                SceneManager.resultState = 1;
                manager.setSpriteState(4, (byte) 1);
                return;
            }
            SpriteInstance w = nearest(lee.offsetY);
            if (w == null)
            {
                return;
            }
            pose(w, 2);
            // Nine mobster kicks at 10 each fill the 90-point gauge; a civilian instead costs 100
            // score, never going below 0.
            if (w.event == 1)
            {
                GameCanvas.lastScore += 50;
                SceneManager.speed = Math.min(FULL, SceneManager.speed + 10);
            }
            else
            {
                GameCanvas.lastScore = Math.max(0, GameCanvas.lastScore - 100);
            }
        }
    }

    public final void release()
    {
        lee = bisha = life = tree = null;
        walkers = null;
        manager.release();
    }
}
