package app.game;

/**
 * Inventory slot: the id of an item, material or resource and how many are held.
 */
public final class InventoryEntry {
    /**
     * Below 100 the entry goes to GameData.resources; otherwise it goes to GameData.items.
     */
    public int id;
    public int count;
}
