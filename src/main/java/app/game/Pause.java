package app.game;

/**
 * Pause flag, cleared when the canvas is shown again.
 */
public final class Pause {
    /**
     * Static, so one flag for the whole app; set and cleared from other classes.
     */
    public static boolean active;
}
