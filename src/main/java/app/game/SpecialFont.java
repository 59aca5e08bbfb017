package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Panel painter held in GameCanvas.fontSpecial: draws framed panels and keeps the input mode,
 * 1 on pointer devices (the pointer then acts as the fire key), else 0.
 */
public class SpecialFont {
    private int mode;

    /** Reads the input mode again; GameCanvas calls it once more after it has probed the pointer. */
    public void reset() {
        // Until this runs, mode is 0 even on pointer devices.
        mode = GameCanvas.hasPointer ? 1 : 0;
    }

    /**
     * The view, and the screen size and centre the layouts read, stop at the touch pad's handle:
     * above a pad along the bottom edge, left of a pad at the right edge.
     */
    public void applyLayout() {
        // Not mirrored puts the pad along the bottom, so only the height shrinks; mirrored puts it
        // at the right, so only the width. The 4 px gap stays clear: a pad at y 280 gives height
        // 276, centre 138.
        if (GameCanvas.touchPad != null && !GameCanvas.mirrored) {
            GameCanvas.clipHeight = GameCanvas.screenHeight = GameCanvas.touchPad.y - 4;
            GameCanvas.centerY = GameCanvas.screenHeight / 2;
        } else if (GameCanvas.touchPad != null) {
            GameCanvas.screenWidth = GameCanvas.touchPad.x - 4;
            GameCanvas.centerX = GameCanvas.screenWidth / 2;
        }
    }

    public int getMode() {
        return mode;
    }

    public void drawPanel(Graphics g, int x, int y, int width, int height) {
        g.setColor(0x203050);
        g.fillRect(x, y, width, height);
        g.setColor(0xA0B0D0);
        // drawRect covers width + 1 pixels, so width - 1 keeps the frame on the filled area.
        g.drawRect(x, y, width - 1, height - 1);
    }
}
