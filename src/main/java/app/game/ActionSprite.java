package app.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Game font number 0..7 (main, bold, small, large, tiny, alt, header, note): measures and draws
 * text with the MIDP system font in its own size, style and colour. Anchor 0 is left, 1 right,
 * 2 centred, always at the top of the text.
 */
public class ActionSprite {
    /**
     * SIZES, STYLES and COLORS are indexed by font number and need eight entries each, or a higher
     * number throws.
     */
    private static final int[] SIZES = {Font.SIZE_MEDIUM, Font.SIZE_MEDIUM, Font.SIZE_SMALL,
        Font.SIZE_LARGE, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL, Font.SIZE_SMALL};
    private static final int[] STYLES = {Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_PLAIN,
        Font.STYLE_PLAIN, Font.STYLE_PLAIN, Font.STYLE_BOLD, Font.STYLE_BOLD, Font.STYLE_ITALIC};
    private static final int[] COLORS = {0xFFFFFF, 0xFFE060, 0xFF5050, 0xFFFFFF, 0xFFFFFF,
        0x80FF80, 0xFFFFFF, 0xC0C0C0};
    /**
     * Indexed by anchor 0..2; any other anchor throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ANCHORS = {Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.RIGHT,
        Graphics.TOP | Graphics.HCENTER};
    private final Font font;
    private final int color;

    public ActionSprite(int fontNumber) {
        font = Font.getFont(Font.FACE_SYSTEM, STYLES[fontNumber], SIZES[fontNumber]);
        color = COLORS[fontNumber];
    }

    public void draw(Graphics g, String text, int x, int y, int anchor) {
        // The caller's font and colour are saved here and restored after drawing, so its Graphics
        // state is left as it was.
        Font oldFont = g.getFont();
        int oldColor = g.getColor();
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, ANCHORS[anchor]);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    /**
     * Same as draw; kept so callers can use either name.
     */
    public void drawText(Graphics g, String text, int x, int y, int anchor) {
        draw(g, text, x, y, anchor);
    }

    public void drawString(Graphics g, String text, int x, int y, int anchor) {
        draw(g, text, x, y, anchor);
    }

    /** Font height. */
    public int measure() {
        return font.getHeight();
    }

    /**
     * Same as measure().
     */
    public int getHeight() {
        return font.getHeight();
    }

    /** Width of the text. */
    public int measure(String text) {
        return font.stringWidth(text);
    }

    /**
     * Same as measure(text).
     */
    public int stringWidth(String text) {
        return font.stringWidth(text);
    }
}
