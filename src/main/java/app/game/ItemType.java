package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Item type from the catalogue (ids 100 and up): name, icon, prices, slot type and category.
 */
public final class ItemType {
    public String name;
    public int iconId;
    public int price;
    /** Shown when price is 0 or less. */
    public int altPrice;
    /** 1 and 4 have equipped lists. */
    public int slotType;
    /** 6 is an upgrade item. */
    public int category;

    /** Draws the icon centred on x, y. */
    public void draw(Graphics g, int x, int y) {
        // Anchor 3 is HCENTER | VCENTER (1 | 2), which centres the icon on x, y.
        Assets.drawSprite(g, iconId, x, y, 3);
    }
}
