package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Building material from the catalogue (ids below 50): its name and icon.
 */
public final class Material {
    public String name;
    /**
     * Index into Catalog's icon set, the same set ItemTemplate frames use.
     */
    int iconId;

    /** Draws the icon; the size argument (7 at the build panel) is not needed for it. */
    public void draw(Graphics g, int size, int x, int y, int anchor) {
        Catalog.drawIcon(g, iconId, x, y, anchor);
    }
}
