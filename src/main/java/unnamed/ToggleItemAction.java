/*
 * When handled, asks Requests to toggle the stored item slot with the value 1.
 */
package unnamed;

public final class ToggleItemAction implements Handler {
   private final ItemSlot slot;

   ToggleItemAction(final ItemSlot slot) {
      super();
      this.slot = slot;
   }

   public final void handle() {
      Requests.getInstance().toggleItem(this.slot, 1);
   }
}
