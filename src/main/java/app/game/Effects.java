package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Effects helper: panel fills (the touch pad's colour 8705740), the touch pad's icon set, and a
 * pending effect flushed on relayout.
 */
public final class Effects {
    private static Effects instance;
    /** Icon set drawn like Sprite.drawFrame; its art is not shipped, so icons draw blank. */
    public static Effects icons = new Effects();
    /**
     * Cleared by flush; nothing in this class reads it.
     */
    public static Object pending;

    /**
     * Built on the first call, apart from icons, which is built when the class loads.
     */
    public static Effects getInstance() {
        if (instance == null) {
            instance = new Effects();
        }
        return instance;
    }

    /**
     * Leaves the Graphics colour set to color afterwards.
     */
    public static void drawPanel(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /** Draws icon frame at x, y; without art it is a blank placeholder. */
    public final void draw(int frame, int x, int y, int icon, int anchor, Graphics g) {
    }

    public final void flush() {
        pending = null;
    }
}
