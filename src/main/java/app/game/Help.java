package app.game;

/**
 * Help screen, counted as a non-gameplay screen. Nothing opens it yet, so instance stays null.
 */
public final class Help extends GameScreen {
    /**
     * Null until something assigns it, so test it for null before use.
     */
    public static Help instance;
}
