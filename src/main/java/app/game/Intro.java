package app.game;

/**
 * Intro screen, refreshed on relayout. Nothing opens it yet, so instance stays null.
 */
public final class Intro extends GameScreen {
    /**
     * The only static slot for the screen, and null until something assigns it.
     */
    public static Intro instance;

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
