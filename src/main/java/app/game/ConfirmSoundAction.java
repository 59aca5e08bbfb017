package app.game;

/**
 * Sound-prompt option "play": charges a tenth of the account, as auto-confirm does, then plays.
 */
public final class ConfirmSoundAction implements Action {
    private final Action play;

    ConfirmSoundAction(Action play) {
        this.play = play;
    }

    public final void execute() {
        Account.getInstance().adjust(Account.getInstance().amount / 10);
        play.execute();
    }
}
