package app.game;

/**
 * Soft-key bar metrics.
 */
public final class Toolbar {
    /** Height of the soft-key bar along the bottom edge. */
    public static int height = 20;
}
