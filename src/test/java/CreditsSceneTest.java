/*
 * Plays stage 1 by turning rings until one kind of jade lines up in the slot the line reaches
 * next, and checks that a board with no kind common to all three rings is replaced within 3000.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CreditsSceneTest
{
    @Test
    public void liningUpTheJadesBeforeThePowerLineScoresMoreThanStandingStill()
    {
        Phone.toStage(1);
        int idle = Phone.stageScore();
        Phone.restartStage();
        CreditsScene t = GameCanvas.currentScene.scene12;
        while (!SceneManager.transitionOn)
        {
            // The next radius the line reaches (unless it is about to), lined up on the kind that costs fewest turns.
            int s = ((t.angle + 20) / 45 + 1) % 8, best = 99, kind = 0;
            for (int k = 0; k < 3; k++)
            {
                int cost = 0;
                for (int r = 0; r < 3; r++) cost += Math.abs(turns(t.jades[r], s, k));
                if (cost < best)
                {
                    best = cost;
                    kind = k;
                }
            }
            int r = 0;
            while (r < 3 && turns(t.jades[r], s, kind) == 0) r++;
            // Fire is held once every ring shows the chosen kind in slot s.
            if (r == 3) Phone.hold(Phone.FIRE, 300);
            else if (t.ring != r) Phone.press(t.ring < r ? Phone.UP : Phone.DOWN);
            else Phone.press(turns(t.jades[r], s, kind) > 0 ? Phone.RIGHT : Phone.LEFT);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }

    @Test
    public void aBoardWhereNoKindStandsInEveryRingIsDealtAgain()
    {
        Phone.toStage(1);
        final CreditsScene t = GameCanvas.currentScene.scene12;
        // Kind 0 is missing from ring 1, kind 1 from ring 2 and kind 2 from ring 0, so no kind is
        // in every ring.
        t.jades = new int[][] { { 1, 1, 1, 0, 1, 1, 0, 1 }, { 2, 2, 1, 2, 2, 2, 1, 2 }, { 0, 0, 0, 0, 0, 0, 0, 0 } };
        Phone.waitFor("a kind in every ring", new Phone.Condition()
        {
            public boolean holds()
            {
                for (int k = 0; k < 3; k++)
                {
                    if (turns(t.jades[0], 0, k) != 9 && turns(t.jades[1], 0, k) != 9 && turns(t.jades[2], 0, k) != 9) return true;
                }
                return false;
            }
        }, 3000);
    }

    // Right turns (negative: left) that bring a jade of this kind to slot s; 9 if the ring has none.
    static int turns(int[] ring, int s, int kind)
    {
        // With 8 slots, d from 0 to 4 covers every slot; at equal distance, right turns win.
        for (int d = 0; d < 5; d++)
        {
            if (ring[(s - d + 8) % 8] == kind) return d;
            if (ring[(s + d) % 8] == kind) return -d;
        }
        return 9;
    }
}
