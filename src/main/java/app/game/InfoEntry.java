package app.game;

/**
 * Entry shown by an InfoButton as its icon.
 */
public final class InfoEntry {
    /**
     * Filled from the item type's iconId when the inventory message arrives.
     */
    public int iconId;
}
