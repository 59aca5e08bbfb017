package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Shop item from the catalogue: id, price pair and icon frame; Catalog keeps its name and detail.
 */
public final class ItemTemplate {
    public int id;
    public int frameIndex;
    public int[] price;

    /**
     * Same as drawIcon, since the template draws only its icon frame.
     */
    public void draw(Graphics g, int x, int y, int anchor) {
        drawIcon(g, x, y, anchor);
    }

    public void drawIcon(Graphics g, int x, int y, int anchor) {
        Catalog.drawIcon(g, frameIndex, x, y, anchor);
    }
}
