/*
 * Plays stage 5 once idle and once with a clinging sprite that leaps, then checks that leaping
 * scores more.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverSceneTest
{
    @Test
    public void leapingAtTheBestAngleScoresMoreThanClinging()
    {
        Phone.toStage(5);
        int idle = Phone.stageScore();
        Phone.restartStage();

        GameOverScene game = GameCanvas.currentScene.scene1;
        SpriteInstance lee = GameCanvas.currentScene.sprites[0];
        SpriteInstance obstacle = GameCanvas.currentScene.sprites[1];
        // The loop stops when the stage starts its end transition.
        while (!SceneManager.transitionOn)
        {
            boolean clinging = lee.state == 1 || lee.state == 9;
            // The obstacle is in the sprite's column and less than 100 above it.
            boolean falling = obstacle.state == 1 && game.obstacleX == game.leeX && game.obstacleY > game.leeY - 100;
            // A leap happens only while clinging: at angle 60, or earlier to get out from under a
            // falling obstacle.
            if (clinging && (game.angle == 60 || falling))
                Phone.press(Phone.FIRE);
            else
                Phone.sleep(20);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
