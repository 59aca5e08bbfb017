package app.game;

/**
 * Level/server selection screen: its tier (1-based) and stage pick the host and port connected to.
 */
public final class Levels extends GameScreen {
    public static Levels instance;
    public int stage;

    /**
     * Reuses one screen, so stage keeps its value between openings.
     */
    public static Levels getInstance() {
        if (instance == null) {
            instance = new Levels();
        }
        return instance;
    }

    /** Lays the screen out again after a size change; it has nothing of its own to lay out. */
    public final void refresh() {
    }
}
