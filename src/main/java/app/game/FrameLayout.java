package app.game;

/**
 * Composite frame: parallel arrays of part offsets and the sheet region each part draws.
 */
public final class FrameLayout {
    /**
     * All three arrays have one length, and index i describes part i.
     */
    public int[] offsetsX;
    public int[] offsetsY;
    public int[] regionIds;
}
