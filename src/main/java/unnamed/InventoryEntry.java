package unnamed;

/**
 * One inventory stack: item id and amount.
 */
public final class InventoryEntry {
   /**
    * Below 100 goes to Game.resources, 100 and up to Game.inventory.
    */
   public int itemId;
   public int amount;
}
