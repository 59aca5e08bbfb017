package app.game;

/**
 * Base of the screens and overlays that receive button ids, and holder of the shared layout
 * metrics (scales, font heights, gaps).
 */
public class GameBase {
    public static int scale;
    /**
     * Catalog multiplies frame regions and blank sheet sizes by it; at 1 they draw unscaled.
     */
    public static int uiScale = 1;
    /** Sheet coordinates and positions are multiplied by it. */
    public static int unitScale = 1;
    public static int iconSize;
    /** Bold font height: the top message bar. */
    public static byte barHeight;
    /**
     * Byte fields hold -128..127, so a larger value stored here wraps to a negative one.
     */
    public static byte smallGap;
    public static byte bigGap;
    public static byte dialogGap;
    // Text metrics that no line of the game sets: plain values that fit the system fonts.
    public static int fontHeight = 14;
    public static int headerFontHeight = 12;
    public static int lineHeight = 14;
    public static int itemHeight = 16;
    public static int margin = 4;

    /** Receives the id and value of a button held by this screen; the base ignores them. */
    public void handleCommand(int id, int value) {
    }
}
