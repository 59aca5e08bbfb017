/*
 * Uses the first inventory item whose type kind is 6 on the target unit through Requests, then
 * shows screen 10. With no such item it shows screen 8 and Texts.kindSixMissingText.
 */
package unnamed;

public final class UseItemAction implements Handler {
   private Game game;
   private final Entity target;

   UseItemAction(final Game game, final Entity target) {
      super();
      this.game = game;
      this.target = target;
   }

   public final void handle() {
      boolean found = false;
      for(int i = 0; i < Game.inventory.size(); ++i) {
         final InventoryEntry entry;
         if(Game.getItemType((entry = (InventoryEntry)Game.inventory.elementAt(i)).itemId).kind == 6) {
            // The target is read as a Unit so its id can be sent with the player id and item id.
            Requests.getInstance().useItem(Game.playerId, ((Unit)this.target).id, entry.itemId);
            found = true;
            this.game.showScreen(10, -1);
            break;
         }
      }
      if(!found) {
         Game.getInstance().showScreen(8, -1);
         GameCanvas.showMessage(Texts.kindSixMissingText);
      }
   }
}
