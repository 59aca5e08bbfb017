package app.game;

/**
 * Pet screen: its sprite is drawn on map markers and its status state (0..7, an index into
 * Strings.statusNames) picks the status request.
 */
public final class Pet extends GameScreen {
    public static Pet instance;
    public Sprite sprite;
    /**
     * Must stay within 0..7, since it indexes the eight Strings.statusNames entries.
     */
    public int statusState;

    public static Pet getInstance() {
        if (instance == null) {
            instance = new Pet();
        }
        return instance;
    }

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
