/*
 * A grid button for one inventory entry. The constructor takes a snapshot of GameData.items at the
 * given index, so later changes to that slot are not seen. Paint draws the item type centred in
 * its cell, and activate fills the info lines with the name and usable count.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class ItemButton extends Button {

    ItemButton(String label, int tag, int index) {
        super(label, 13, tag);
        this.index = index;
        item = (InventoryEntry) GameData.items.elementAt(index);
    }

    public final void paint(Graphics g, int x, int y) {

        ItemType type = GameData.getItemType(item.id);
        type.draw(g, x + Layout.cellSize / 2, y + Layout.cellSize / 2);
    }

    public final void activate() {
        // Item buttons follow the fixed entries in the selection order, so the item index is the
        // selected index minus the number of fixed entries.
        if (Layout.showInfo && index == Layout.selectedIndex - GameData.getFixedEntries().size()) {
            Layout.clearInfo();
            Layout.addInfo(GameData.getItemType(item.id).name);
            ItemType type = GameData.getItemType(item.id);
            int count = item.count;
            // Equipped copies are subtracted from the count. For example, 5 held with 2 in
            // equipped[0] for slot type 1 shows 3, and slot type 4 uses equipped[1] instead.
            if (type.slotType == 4) {
                count -= GameData.equipped[1].size();
            } else if (type.slotType == 1) {
                count -= GameData.equipped[0].size();
            }
            Layout.addInfo((new StringBuffer()).append(Strings.countPrefix).append(count).toString());
        }
    }

    private InventoryEntry item;
    private final int index;
}
