/*
 * Compares an idle run of stage 0 with a bot. Each round the bot fires at full speed; otherwise it
 * steps toward the row of the leftmost walker with event 1; otherwise it fires when the nearest
 * walker ahead in its own row has event 1 and is within 40 pixels.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BridgeSceneTest
{
    @Test
    public void kickingTheMobstersScoresMoreThanStandingStill()
    {
        Phone.toStage(0);
        int idle = Phone.stageScore();
        Phone.restartStage();
        while (!SceneManager.transitionOn)
        {
            BridgeScene b = GameCanvas.currentScene.scene3;
            SpriteInstance near = null;
            for (int i = 0; i < b.walkers.length; i++)
            {
                SpriteInstance w = b.walkers[i];
                if (w.state == 1 && w.event == 1 && (near == null || w.offsetX < near.offsetX)) near = w;
            }
            SpriteInstance front = null;
            for (int i = 0; i < b.walkers.length; i++)
            {
                SpriteInstance w = b.walkers[i];
                // A walker is ahead when it is in the same row at or right of LEE_X.
                if (w.state == 1 && w.offsetY == b.lee.offsetY && w.offsetX >= BridgeScene.LEE_X && (front == null || w.offsetX < front.offsetX)) front = w;
            }
            int key = 0;
            if (SceneManager.speed >= BridgeScene.FULL) key = Phone.FIRE;
            else if (near != null && near.offsetY != b.lee.offsetY) key = near.offsetY < b.lee.offsetY ? Phone.UP : Phone.DOWN;
            else if (front != null && front.event == 1 && front.offsetX < BridgeScene.LEE_X + 40) key = Phone.FIRE;
            if (key != 0) Phone.press(key);
            else Phone.sleep(20);
        }
        int played = Phone.stageScore();
        assertTrue(played + " > " + idle, played > idle);
    }
}
