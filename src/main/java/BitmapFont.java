/*
 * Draws strings as rows of fixed-width bitmap glyphs, finding a glyph index for each character.
 * Letters map case-insensitively from letterBase, digits from digitBase, and anything else is
 * searched in symbols from symbolBase; a negative base sends that whole class to the symbol
 * search. drawText draws the per-glyph images cut by loadFrames, while drawStyledText shows one
 * cell of a caller-given strip through a clip. setCharMap must run before any character reaches
 * the symbol search, since symbols starts null; characters with no glyph are drawn with drawString
 * instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    /**
     * One image per glyph cell, filled by loadFrames and indexed by the glyph index computed in
     * drawText.
     */
    public Image[] frames;
    public byte letterBase;
    public byte digitBase;
    public byte symbolBase;
    public char[] symbols;
    public byte charWidth;
    public byte charHeight;

    /**
     * Each start is cast to byte, so values outside -128..127 wrap; any negative letter or digit
     * start turns that class off. The chars array is stored by reference, and its order sets each
     * symbol's offset from symbolStart.
     */
    public final void setCharMap(int letterStart, int digitStart, int symbolStart, char[] chars)
    {
        letterBase = (byte) letterStart;
        digitBase = (byte) digitStart;
        symbolBase = (byte) symbolStart;
        symbols = chars;
    }

    /**
     * Slices a one-row strip left to right into width by height cells. The count is the integer
     * quotient of strip width by width, so leftover columns are dropped: a 100-wide strip with
     * width 9 gives 11 frames. Sizes are also stored as byte, so values above 127 wrap.
     */
    public final void loadFrames(Image image, int width, int height)
    {
        charWidth = (byte) width;
        charHeight = (byte) height;
        frames = new Image[image.getWidth() / width];
        for (int index = 0; index < image.getWidth() / width; index++)
            frames[index] = Image.createImage(image, index * width, 0, width, height, 0);
    }

    /**
     * Glyph size comes from w and h and glyphs come from the given strip, not from frames. Each
     * cell is drawn by clipping to the target cell and shifting the whole strip left by index
     * times w. Example: w 9, startX 80, first char 'c' with letterBase 0 gives index 2, so the
     * strip is drawn at 80 - 18 = 62 and the clip 80..88 shows its columns 18..26.
     */
    public final void drawStyledText(Graphics g, String text, int x, int y, int anchor, Image image, int w, int h)
    {
        int startX = x;
        int startY = y;
        // The caller's clip is saved so it can be put back for the fallback and after the loop.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        // Anchor bits follow the Graphics constants: 1 centres horizontally, 8 right-aligns, 2
        // centres vertically and 32 bottom-aligns; otherwise x and y are the top-left. Text width
        // is length times w, so 4 chars at w 9 centred on 88 start at 70.
        if ((anchor & 1) > 0) startX = x - text.length() * w / 2;
        else if ((anchor & 8) > 0) startX = x - text.length() * w;
        if ((anchor & 2) > 0) startY = y - h / 2;
        else if ((anchor & 0x20) > 0) startY = y - h;
        if (anchor == 24)
        {
            startX = x - text.length() * w;
            startY = y;
        }
        for (int i = 0; i < text.length(); i++)
        {
            // Uppercase subtracts 'A' and lowercase 'a', so 'b' and 'B' both draw glyph letterBase
            // + 1.
            if ((text.charAt(i) >= 97 && text.charAt(i) <= 122 || text.charAt(i) >= 65 && text.charAt(i) <= 90) && letterBase > -1)
            {
                if (text.charAt(i) >= 'a')
                {
                    g.setClip(startX + w * i, startY, w, h);
                    g.drawImage(image, startX + w * i - (letterBase + (text.charAt(i) - 'a')) * w, startY, 0);
                }
                else
                {
                    g.setClip(startX + w * i, startY, w, h);
                    g.drawImage(image, startX + w * i - (letterBase + (text.charAt(i) - 'A')) * w, startY, 0);
                }
            }
            else if (text.charAt(i) >= '0' && text.charAt(i) <= '9' && digitBase > -1)
            {
                g.setClip(startX + w * i, startY, w, h);
                g.drawImage(image, startX + w * i - (digitBase + (text.charAt(i) - '0')) * w, startY, 0);
            }
            else
            {
                boolean found = false;
                for (int j = 0; j < symbols.length; j++)
                    if (symbols[j] == text.charAt(i))
                    {
                        g.setClip(startX + w * i, startY, w, h);
                        g.drawImage(image, startX + w * i - (symbolBase + j) * w, startY, 0);
                        found = true;
                        break;
                    }
                // The saved clip is restored so the device-font character is not cut to a single
                // cell.
                if (!found)
                {
                    g.setClip(clipX, clipY, clipW, clipH);
                    g.setColor(0, 255, 0);
                    // Anchor 17 is HCENTER|TOP, centring the character in its cell.
                    g.drawString(String.valueOf(text.charAt(i)), startX + w * i + w / 2, startY, 17);
                }
            }
        }
        // Leaves the Graphics with the clip it had on entry.
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final void drawText(Graphics g, String text, int x, int y, int anchor)
    {
        int startX = x;
        int startY = y;
        // Same anchor handling as drawStyledText, but sized by charWidth and charHeight from
        // loadFrames.
        if ((anchor & 1) > 0) startX = x - text.length() * charWidth / 2;
        else if ((anchor & 8) > 0) startX = x - text.length() * charWidth;
        if ((anchor & 2) > 0) startY = y - charHeight / 2;
        else if ((anchor & 0x20) > 0) startY = y - charHeight;
        for (int i = 0; i < text.length(); i++)
        {
            if ((text.charAt(i) >= 97 && text.charAt(i) <= 122 || text.charAt(i) >= 65 && text.charAt(i) <= 90) && letterBase > -1)
            {
                if (text.charAt(i) >= 'a')
                    g.drawImage(frames[letterBase + (text.charAt(i) - 'a')], startX + charWidth * i, startY, 0);
                else
                    g.drawImage(frames[letterBase + (text.charAt(i) - 'A')], startX + charWidth * i, startY, 0);
            }
            else if (text.charAt(i) >= '0' && text.charAt(i) <= '9' && digitBase > -1)
                g.drawImage(frames[digitBase + (text.charAt(i) - '0')], startX + charWidth * i, startY, 0);
            else
            {
                boolean found = false;
                for (int j = 0; j < symbols.length; j++)
                    if (symbols[j] == text.charAt(i))
                    {
                        // Duplicate entries in symbols resolve to the first match, because the
                        // search breaks on it.
                        g.drawImage(frames[symbolBase + j], startX + charWidth * i, startY, 0);
                        found = true;
                        break;
                    }
                // Unmatched characters use the device font in the current colour, centred in their
                // cell, so the advance stays charWidth.
                if (!found)
                    g.drawString(String.valueOf(text.charAt(i)), startX + charWidth * i + charWidth / 2, startY, 17);
            }
        }
    }
}
