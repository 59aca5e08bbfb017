/*
 * A menu cell for one inventory entry. It draws the entry's item type centred in a ListPanel cell.
 * When it is the selected cell and details are visible, it fills the detail lines with the item
 * name and the free count.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemButton extends Menu {
   private InventoryEntry entry;
   private final int          inventoryIndex;

   ItemButton(final String caption, final int slot, final int inventoryIndex) {
      super(caption, 13, slot);
      this.inventoryIndex = inventoryIndex;
      // The entry object is captured once here, so later reordering of the inventory does not
      // change which entry this button shows.
      this.entry = (InventoryEntry)Game.inventory.elementAt(inventoryIndex);
   }

   public final void paint(final Graphics graphics, final int x, final int y) {
      Game.getItemType(this.entry.itemId).draw(graphics, x + ListPanel.cellSize / 2, y + ListPanel.cellSize / 2);
   }

   public final void onActivate() {
      // Subtracting the equipped count maps the selected list index to an inventory index. For
      // example, with 2 equipped items, selected index 5 matches inventory index 3.
      if(ListPanel.detailsVisible && this.inventoryIndex == ListPanel.selectedIndex - Game.getEquippedItems().size()) {
         ListPanel.clearLines();
         ListPanel.addLine(Game.getItemType(this.entry.itemId).name);
         final ItemType type = Game.getItemType(this.entry.itemId);
         int amount = this.entry.amount;
         // Assigned items are taken off the count: category 4 subtracts assignedItems[1] and
         // category 1 subtracts assignedItems[0]. For example, 5 held with 2 assigned shows 3.
         if(type.category == 4) {
            amount -= Game.assignedItems[1].size();
         }
         else if(type.category == 1) {
            amount -= Game.assignedItems[0].size();
         }
         ListPanel.addLine(new StringBuffer(String.valueOf(Texts.amountLabel)).append(amount).toString());
      }
   }
}
