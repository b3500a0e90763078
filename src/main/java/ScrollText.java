import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A block of text ("/n" breaks lines) wrapped to an area: English drawn with the bitmap font,
// Chinese with the phone's font.
public final class ScrollText
{
    private int charWidth;
    private int charHeight;
    private String text = "";
    private int width;
    private Vector lines;
    /**
     * The wrapped lines are kept for one language; asking for the other rebuilds them.
     */
    private int linesLanguage = -1;

    public ScrollText(int charWidth, int charHeight)
    {
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }

    public final void setText(String s)
    {
        text = s;
        // A new text needs wrapping again.
        lines = null;
    }

    // Only the width wraps the text; the height the callers give is that of measure().
    public final void setArea(int w, int h)
    {
        width = w;
        // A new width needs wrapping again.
        lines = null;
    }

    // Height in pixels of the text wrapped to the area's width.
    public final int measure(int language)
    {
        return lines(language).size() * lineHeight(language);
    }

    // English, left aligned, from line 'first' on.
    public final void drawLeft(Graphics g, int x, int y, int colour, int first)
    {
        Vector v = lines(0);
        for (int i = first; i < v.size(); i++)
            GameCanvas.fontSet.drawText(g, (String) v.elementAt(i), x, y + (i - first) * lineHeight(0), 0);
    }

    // English, each line centred in the area; only the lines between clipTop and clipBottom.
    public final void drawCentered(Graphics g, int x, int y, int clipTop, int clipBottom)
    {
        Vector v = lines(0);
        for (int i = 0; i < v.size(); i++)
        {
            String s = (String) v.elementAt(i);
            int ly = y + i * lineHeight(0);
            if (ly + lineHeight(0) > clipTop && ly < clipBottom)
                GameCanvas.fontSet.drawText(g, s, x + (width - s.length() * charWidth) / 2, ly, 0);
        }
    }

    // Chinese, from line 'first' on.
    public final void draw(Graphics g, int x, int y, int colour, int first)
    {
        // Lines before first are moved above y and cut off there; 10000 leaves no lower bound.
        drawWrapped(g, x, y - first * lineHeight(1), colour, y, 10000);
    }

    // Chinese; only the lines between clipTop and clipBottom.
    public final void drawWrapped(Graphics g, int x, int y, int colour, int clipTop, int clipBottom)
    {
        Vector v = lines(1);
        g.setColor(colour);
        g.setFont(font());
        for (int i = 0; i < v.size(); i++)
        {
            int ly = y + i * lineHeight(1);
            if (ly + lineHeight(1) > clipTop && ly < clipBottom)
                g.drawString((String) v.elementAt(i), x, ly, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static Font font()
    {
        return Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    // English lines are 16 pixels apart, as the rows of the score tables.
    private int lineHeight(int language)
    {
        return language == 0 ? charHeight + 5 : font().getHeight() + 2;
    }

    // The text split at its "/n" breaks and wrapped to the width: English by words, Chinese by characters.
    private Vector lines(int language)
    {
        if (lines != null && linesLanguage == language) return lines;
        lines = new Vector();
        linesLanguage = language;
        String rest = text;
        while (true)
        {
            // The break is the two characters "/n", not a newline, hence the skip of 2 below.
            int br = rest.indexOf("/n");
            String part = br < 0 ? rest : rest.substring(0, br);
            // An empty part, as between two breaks, still takes a line.
            if (part.length() == 0) lines.addElement("");
            while (part.length() > 0)
            {
                int cut = fit(part, language);
                // An English cut inside a word moves back to the last space past the first
                // character. A single long word is cut where it stands.
                if (language == 0 && cut < part.length() && part.lastIndexOf(' ', cut) > 0)
                    cut = part.lastIndexOf(' ', cut);
                lines.addElement(part.substring(0, cut));
                // trim drops the space left at the start of the next English line.
                part = language == 0 ? part.substring(cut).trim() : part.substring(cut);
            }
            if (br < 0) break;
            rest = rest.substring(br + 2);
        }
        return lines;
    }

    // How many characters of s fit in one line.
    private int fit(String s, int language)
    {
        // At least one character goes on each line, so the loops always move on even when the
        // width is under one character.
        if (language == 0) return Math.max(1, Math.min(s.length(), width / charWidth));
        Font f = font();
        int n = 0;
        int w = 0;
        while (n < s.length() && w + f.charWidth(s.charAt(n)) <= width)
            w += f.charWidth(s.charAt(n++));
        return Math.max(1, n);
    }
}
