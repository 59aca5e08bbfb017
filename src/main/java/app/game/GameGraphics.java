package app.game;

/**
 * Graphics and effect state reset at the start of a match.
 */
public final class GameGraphics {

    /** No effect state outlives a match in this client, so there is nothing to clear. */
    public static void reset() {
    }
}
