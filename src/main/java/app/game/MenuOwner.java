package app.game;

/**
 * Screen that owns the option menus opened by MenuOpener: the current target id, a lock, and the
 * default title whose menu gets the extra option 50 while not locked.
 */
public final class MenuOwner extends GameScreen {
    public static String defaultTitle = "Options";
    public static MenuOwner instance;
    /**
     * Set from the option menu message before its menu opens.
     */
    public int targetId;
    private boolean locked;

    public static MenuOwner getInstance() {
        if (instance == null) {
            instance = new MenuOwner();
        }
        return instance;
    }

    /**
     * Static access to the private lock for callers that hold an owner.
     */
    static boolean isLocked(MenuOwner owner) {
        return owner.locked;
    }

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void flush() {
    }
}
