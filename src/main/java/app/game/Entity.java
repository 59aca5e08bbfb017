package app.game;

/**
 * World object with a position; scale converts map units to pixels.
 */
public class Entity {
    /**
     * Static, so one scale serves every entity; at 1, map units equal pixels.
     */
    public static int scale = 1;
    public int x;
    public int y;
}
