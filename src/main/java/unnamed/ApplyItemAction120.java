/*
 * Applies the first inventory entry with item id 120 to the stored target through Game.applyItem.
 * When no entry matches, it shows Texts.item120MissingText and switches to screen 8.
 */
package unnamed;

public final class ApplyItemAction120 implements Handler {
   private Game game;
   private final Entity                 target;

   ApplyItemAction120(final Game game, final Entity target) {
      super();
      this.game = game;
      this.target = target;
   }

   public final void handle() {
      boolean found = false;
      for(int i = 0; i < Game.inventory.size(); ++i) {
         final InventoryEntry entry;
         // The item type is looked up for every entry scanned before the id test, not only for the
         // matching one.
         final ItemType type = Game.getItemType((entry = (InventoryEntry)Game.inventory.elementAt(i)).itemId);
         if(entry.itemId == 120) {
            found = true;
            Game.applyItem(this.game, type, entry.itemId, this.target);
            break;
         }
      }
      if(!found) {
         GameCanvas.showMessage(Texts.item120MissingText);
         Game.getInstance().showScreen(8, -1);
      }
   }
}
