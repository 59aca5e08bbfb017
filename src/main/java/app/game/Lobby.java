package app.game;

/**
 * Lobby screen; particles are drawn in screen coordinates on it. Nothing opens it yet, so
 * instance stays null.
 */
public final class Lobby extends GameScreen {
    /**
     * Null until something assigns it, so check it before calling through it.
     */
    public static Lobby instance;

    /** Rebuilds the lobby for a new screen size; it has nothing of its own to rebuild. */
    public static void rebuild() {
    }
}
