package app.game;

/**
 * Credits screen; game objects are not drawn over it. Nothing opens it yet, so instance stays null.
 */
public final class Credits extends GameScreen {
    /**
     * Null until something assigns it, so callers must check it first.
     */
    public static Credits instance;

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
