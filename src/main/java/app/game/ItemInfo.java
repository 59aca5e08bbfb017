/*
 * Data holder for an item id, a label and a kind byte.
 */
package app.game;

public final class ItemInfo {
    public short itemId;
    public String label;
    public byte kind;
    
    public ItemInfo() {}
    
    public ItemInfo(short itemId) {
        this.itemId = itemId;
    }
}
