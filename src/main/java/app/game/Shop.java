package app.game;

/**
 * Shop screen: the auto-confirm flag (the sound prompt is skipped and a tenth of the account
 * charged), the owner whose level the shop cells show, and the selected item.
 */
public final class Shop extends GameScreen {
    public static boolean autoConfirm;
    public static Shop instance;
    /**
     * Created at class load, so owner is non-null from the start, with level 0.
     */
    public static Owner owner = new Owner();
    private static ItemTemplate selected;

    /** Keeps the item whose cell was selected in the open tab. */
    public static void select(ItemTemplate template) {
        // Overwrites the previous choice; null clears it.
        selected = template;
    }

    /** The shop's owner, with the level shown under the item details. */
    public static final class Owner {
        public int level;
    }
}
