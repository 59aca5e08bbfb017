package app.game;

/**
 * Map object base: its type and its position in map units.
 */
public class MapObject {
    public int type;
    public int x;
    public int y;
}
