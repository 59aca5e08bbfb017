package app.game;

/**
 * Ranking screen, refreshed on relayout. Nothing opens it yet.
 */
public final class Ranking extends GameScreen {
    public static Ranking instance;

    /**
     * Created once; later calls return the same screen, whose refresh does nothing.
     */
    public static Ranking getInstance() {
        if (instance == null) {
            instance = new Ranking();
        }
        return instance;
    }

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
