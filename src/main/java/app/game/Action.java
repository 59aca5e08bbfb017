package app.game;

/**
 * Command object run by buttons and dialogs.
 */
public interface Action {
    /**
     * Takes no arguments, so an implementation keeps what it needs from its constructor.
     */
    void execute();
}
