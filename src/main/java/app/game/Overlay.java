package app.game;

/**
 * Overlay screen; map markers are hidden while it is current. Nothing opens it yet.
 */
public final class Overlay extends GameScreen {
    private static Overlay instance;

    /**
     * Created on the first call and then shared.
     */
    public static Overlay getInstance() {
        if (instance == null) {
            instance = new Overlay();
        }
        return instance;
    }
}
