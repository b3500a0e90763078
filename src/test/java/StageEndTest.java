/*
 * Ends stage 0 with a set score and checks its rank, the stored name and score, and the unlock of
 * the next stage. It then restarts the stage, ends it again, leaves for the map, and checks that
 * the ranking outlived a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The end of every stage, on the first stage of the map.
public class StageEndTest
{
    @Test
    public void theEndRanksTheScoreUnderTheNameUnlocksTheNextStageAndRestarts()
    {
        GameCanvas c = Phone.toStage(0);
        // Starts from one unlocked stage, so the unlock to 2 below comes from this end.
        c.unlockedStages = 1;
        // The stage ends with 2500 points, third in its table {4000, 3000, 2000, 1500, 1000}.
        GameCanvas.lastScore = 2500;
        // Setting transitionOn ends the play at once.
        SceneManager.transitionOn = true;
        assertEquals(2500, Phone.stageScore());
        assertEquals(6, GameCanvas.currentScene.resultIndex);
        Phone.toResult();
        // Rank index 2 is third place, between 3000 and 2000.
        assertEquals(2, c.rankIndex);
        assertEquals("AAA", c.names[3][2]);
        assertEquals(2500, c.scores[3][2]);
        Phone.press(Phone.FIRE);
        // FIRE on the result screen shows the ranking (state -18).
        Phone.waitState(-18);
        assertTrue(c.inRanking);
        Phone.press(Phone.FIRE);
        Phone.waitState(-20);
        // DOWN then FIRE picks restart, which starts the stage again (state -5) with the score
        // cleared.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitState(-5);
        assertEquals(2, c.unlockedStages);
        assertEquals(0, GameCanvas.lastScore);
        SceneManager.transitionOn = true;
        Phone.toResult();
        // The second end, with 0 points, gives a result screen of kind 1, where DOWN then FIRE
        // goes to the map.
        assertEquals(1, c.resultKind);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitState(-15);
        // Stopping first lets the new start keep the record stores, so the ranked score is read
        // back.
        Phone.canvas.running = false;
        Phone.toTitle(0);
        assertEquals(2500, Phone.canvas.scores[3][2]);
    }
}
