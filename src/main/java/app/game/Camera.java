package app.game;

/**
 * World camera: its x/y offset is applied to particles and map markers.
 */
public final class Camera {
    private static Camera instance;
    public int x;
    public int y;

    /**
     * Created on the first call.
     */
    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /** Keeps the view inside the world, which starts at the origin. */
    public final void fit(Assets world) {
        // Only the lower bound is clamped: x of -12 becomes 0, and 300 stays 300.
        x = Math.max(0, x);
        y = Math.max(0, y);
    }

    /** Back to the origin, as at the start of a match. */
    public final void reset() {
        x = 0;
        y = 0;
    }
}
