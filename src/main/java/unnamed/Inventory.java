package unnamed;

/**
 * Inventory state holding the selected item.
 */
public final class Inventory {
   public static Item selected;

   public static void select(final Item item) {
      // null clears the selection; no check is made.
      selected = item;
   }
}
