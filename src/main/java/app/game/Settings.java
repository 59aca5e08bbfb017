package app.game;

/**
 * Settings screen; game objects are not drawn over it. Nothing opens it yet, so instance stays null.
 */
public final class Settings extends GameScreen {
    public static Settings instance;

    /** Reloads the screen after a size change; it has nothing of its own to reload. */
    public final void reload() {
    }
}
