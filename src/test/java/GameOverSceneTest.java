import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverSceneTest
{
    @Test
    public void leapingAtTheBestAngleScoresMoreThanClinging()
    {
        // Phone.toStage(5), with the pin let to arrive at each landmark on the way.
        Phone.toMap();
        Phone.canvas.playCount = 14;
        Phone.Condition pin = new Phone.Condition()
        {
            public boolean holds()
            {
                return Phone.canvas.pinArrived;
            }
        };
        for (int i = 0; i < 5; i++)
        {
            Phone.press(Phone.RIGHT);
            Phone.waitFor("the map pin", pin);
        }
        Phone.press(Phone.FIRE);
        Phone.waitFor("the instructions", new Phone.Condition()
        {
            public boolean holds()
            {
                return GameCanvas.currentState == -23 && Phone.canvas.slideOffset == 0;
            }
        });
        Phone.press(Phone.FIRE);
        int idle = Phone.stageScore();
        Phone.restartStage();

        GameOverScene game = GameCanvas.currentScene.scene1;
        SpriteInstance lee = GameCanvas.currentScene.sprites[0];
        SpriteInstance obstacle = GameCanvas.currentScene.sprites[1];
        while (!SceneManager.transitionOn)
        {
            boolean clinging = lee.state == 1 || lee.state == 9;
            boolean falling = obstacle.state == 1 && game.obstacleX == game.leeX && game.obstacleY > game.leeY - 100;
            if (clinging && (game.angle == 60 || falling))
                Phone.press(Phone.FIRE);
            else
                Phone.sleep(20);
        }
        int played = Phone.stageScore();
        System.out.println("GameOverScene: idle " + idle + ", played " + played + ", lives " + SceneManager.lives + ", time " + game.time);
        assertTrue(played + " > " + idle, played > idle);
    }
}
