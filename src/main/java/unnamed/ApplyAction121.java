/*
 * Applies the first inventory entry with item id 121 to the stored target through Game.applyItem.
 * When no entry matches, it shows Texts.item121MissingText and switches the game to screen 8.
 */
package unnamed;

public final class ApplyAction121 implements Handler {
   private Game game;
   private final Entity                 target;

   ApplyAction121(final Game game, final Entity target) {
      super();
      this.game = game;
      this.target = target;
   }

   public final void handle() {
      boolean found = false;
      for(int i = 0; i < Game.inventory.size(); ++i) {
         final InventoryEntry entry = (InventoryEntry)Game.inventory.elementAt(i);
         if(entry.itemId == 121) {
            final ItemType type = Game.getItemType(entry.itemId);
            found = true;
            Game.applyItem(this.game, type, entry.itemId, this.target);
            // Stopping at the first match means the item is applied once, even if several entries
            // carry id 121.
            break;
         }
      }
      if(!found) {
         GameCanvas.showMessage(Texts.item121MissingText);
         Game.getInstance().showScreen(8, -1);
      }
   }
}
