package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Soft-key bar: the left, centre and right buttons drawn on a strip along the bottom edge, which
 * covers the bar of a screen drawn underneath. Without buttons nothing is drawn.
 */
public final class CommandBar {
    public static void draw(Graphics g, Button center, Button left, Button right) {
        // With all three null no strip is drawn, so the screen below stays visible.
        if (center == null && left == null && right == null) {
            return;
        }
        GameCanvas.resetGraphics(g);
        g.setColor(0);
        g.fillRect(0, GameCanvas.clipHeight - Toolbar.height, GameCanvas.screenWidth, Toolbar.height);
        int y = GameCanvas.clipHeight - Toolbar.height / 2;
        if (left != null) {
            // Left and right buttons are centred at one sixth and five sixths of the width: 240
            // wide gives 40 and 200.
            left.paint(g, GameCanvas.screenWidth / 6, y);
        }
        if (center != null) {
            center.paint(g, GameCanvas.centerX, y);
        }
        if (right != null) {
            right.paint(g, GameCanvas.screenWidth * 5 / 6, y);
        }
    }
}
