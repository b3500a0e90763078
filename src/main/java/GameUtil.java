import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Small drawing helpers and the game's random numbers.
public final class GameUtil
{
    // 0 .. n - 1.
    public static int randomInt(int n)
    {
        // >>> 1 clears the sign bit, so the remainder is never negative. n must be above zero.
        return (GameCanvas.random.nextInt() >>> 1) % n;
    }

    // The soft-key labels: the left half of img is OK (1, bottom left), the right half back (2, bottom right).
    public static void drawSoftKey(Graphics g, Image img, int key)
    {
        int w = img.getWidth() >> 1;
        int x = key == 1 ? 0 : 176 - w;
        g.setClip(x, 220 - img.getHeight(), w, img.getHeight());
        // For key 2 the image is drawn w to the left, so its right half falls inside the clip.
        g.drawImage(img, key == 1 ? x : x - w, 220 - img.getHeight(), 0);
        g.setClip(0, 0, 176, 220);
    }

    // A small filled triangle pointing left (0) or right (1), its tip at x, y.
    public static void drawArrow(Graphics g, int x, int y, int dir, int colour)
    {
        int d = dir == 0 ? 5 : -5;
        g.setClip(0, 0, 176, 220);
        g.setColor(colour);
        g.fillTriangle(x, y, x + d, y - 5, x + d, y + 5);
    }

    // A small filled triangle pointing up (0) or down (1), its tip at x, y.
    public static void drawCursor(Graphics g, int x, int y, int dir, int colour)
    {
        int d = dir == 0 ? 4 : -4;
        g.setClip(0, 0, 176, 220);
        g.setColor(colour);
        g.fillTriangle(x, y, x - 4, y + d, x + 4, y + d);
    }
}
