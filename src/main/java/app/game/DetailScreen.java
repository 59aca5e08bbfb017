package app.game;

/**
 * Detail screen, counted as a non-gameplay screen. Nothing opens it yet, so instance stays null.
 */
public final class DetailScreen extends GameScreen {
    /**
     * Null until something assigns it, so callers must check it first.
     */
    public static DetailScreen instance;
}
