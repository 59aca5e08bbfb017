package app.game;

/**
 * Text prompt screen; while active, toasts are suppressed and dialogs get no default button.
 */
public final class Prompt extends GameScreen {
    public static boolean active;
    public static Prompt instance;

    public static Prompt getInstance() {
        if (instance == null) {
            instance = new Prompt();
        }
        return instance;
    }

    /** Drops the prompt screen; the active flag is left to the caller. */
    public final void close() {
        // The next getInstance builds a new Prompt, so nothing from this one carries over.
        instance = null;
    }
}
