package app.game;

/**
 * Popup window with its own rectangle, laid out again on relayout.
 */
public final class Popup {
    public static Popup instance;
    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Created on the first call and then shared.
     */
    public static Popup getInstance() {
        if (instance == null) {
            instance = new Popup();
        }
        return instance;
    }

    /** The popup keeps nothing laid out besides its rectangle. */
    public void reset() {
    }

    /**
     * Stored as given without checks; reset leaves it, so the rectangle holds until layout runs
     * again.
     */
    public void layout(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
