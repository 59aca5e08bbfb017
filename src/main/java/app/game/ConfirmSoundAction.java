package app.game;

/**
 * Sound-prompt option "play once": plays this track; the next one asks again.
 */
public final class ConfirmSoundAction implements Action {
    private final Action play;

    ConfirmSoundAction(Action play) {
        this.play = play;
    }

    public final void execute() {
        // MusicPlayer state is left unchanged, so the next track asks again.
        play.execute();
    }
}
