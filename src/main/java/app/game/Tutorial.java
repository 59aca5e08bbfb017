package app.game;

/**
 * Tutorial screen; the game quits when it is left idle for 20 s. Nothing opens it yet.
 */
public final class Tutorial extends GameScreen {
    /**
     * Public, so it can be set directly; getInstance creates one only while it is null.
     */
    public static Tutorial instance;

    public static Tutorial getInstance() {
        if (instance == null) {
            instance = new Tutorial();
        }
        return instance;
    }

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
