/*
 * Plays stage 4 once idle and once while moving between columns to meet fireballs and avoid lava.
 * Checks that the moving run scores more. Each pass picks at most one move.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelSceneTest
{
    @Test
    public void reboundingFireBallsScoresMoreThanStandingStill()
    {
        Phone.toStage(4);
        int idle = Phone.stageScore();
        Phone.restartStage();
        LevelScene game = GameCanvas.currentScene.scene4;
        SpriteInstance fire = GameCanvas.currentScene.sprites[2];
        SpriteInstance lava = GameCanvas.currentScene.sprites[3];
        while (!SceneManager.transitionOn)
        {
            // The rules apply in order of priority, and to stays at col when none asks for a move.
            int col = game.column, to = col;
            if (lava.state == 1 && lava.column == col)
                to = col < 4 ? col + 1 : col - 1;
            else if (fire.state == 1 && fire.column != col)
                to = fire.column < col ? col - 1 : col + 1;
            else if (fire.state == 1 && fire.offsetY >= 125)
                Phone.press(Phone.FIRE);
            else if (fire.state != 1 && game.strength < 60)
                to = col < 4 ? col + 1 : col - 1;
            // A step is skipped while lava in the target column has reached offset 90.
            if (to != col && (lava.state != 1 || lava.column != to || lava.offsetY < 90))
                Phone.press(to < col ? Phone.LEFT : Phone.RIGHT);
            else
                Phone.sleep(20);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
