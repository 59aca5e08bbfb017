package app.game;

/**
 * Text entry form, closed from GameCanvas.commandAction.
 */
public final class TextEntry {
    private static TextEntry instance;

    public static TextEntry getInstance() {
        if (instance == null) {
            instance = new TextEntry();
        }
        return instance;
    }

    /** Drops the form; the caller shows the canvas again. */
    public void close() {
        // Clearing the instance makes the next getInstance build a fresh form.
        instance = null;
    }
}
