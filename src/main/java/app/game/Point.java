package app.game;

/**
 * Coordinate pair (touch points, the wheel centre), also a refill cell (index, tile type).
 */
public final class Point {
    public int x;
    public int y;
    public int index;
    public short type;

    /**
     * index and type start at 0 and must be set separately for a refill cell.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
