/*
 * List entry for an inventory item. It paints the item's icon centered in a ListPanel cell. When
 * activated in the matching ListPanel mode, it selects the item and rewrites the panel's info
 * lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemEntry extends Menu
{
    private final Item icon;
    private final byte kind;
    private Inventory owner;
    
    ItemEntry(final Inventory theParent, final String label, final Handler command, final Item item, final byte kind) {
        super(label, command);
        this.icon = item;
        this.kind = kind;
    }
    
    public final void paint(final Graphics g, final int x, final int y) {
        this.icon.drawIcon(g, x + ListPanel.cellSize / 2, y + ListPanel.cellSize / 2, 3);
    }
    
    /**
     * This does nothing unless kind equals the panel's current mode. The lines are rebuilt in a
     * fixed order: name, the range label with the two stats formatted by formatPrice, detail, and
     * the first field label with Inventory.selected's value.
     */
    public final void onActivate() {
        if (this.kind == ListPanel.mode) {
            Inventory.select(this.icon);
            ListPanel.clearLines();
            ListPanel.addLine(new StringBuffer(String.valueOf("")).append(ItemData.getName(this.icon)).toString());
            ListPanel.addLine(new StringBuffer(String.valueOf(Texts.rangeLabel)).append(GameCanvas.formatPrice(this.icon.stats[0], this.icon.stats[1], false)).toString());
            ListPanel.addLine(new StringBuffer(String.valueOf(Texts.detailLabel)).append(ItemData.getDescription(this.icon)).toString());
            ListPanel.addLine(new StringBuffer(String.valueOf(Texts.fieldLabels[0])).append(Inventory.selected.value).toString());
        }
    }
}
