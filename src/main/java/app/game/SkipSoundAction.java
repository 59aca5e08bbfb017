package app.game;

/**
 * Sound-prompt option "skip": this track is not played and the next one asks again.
 */
public final class SkipSoundAction implements Action {

    /** The play action is not stored: skipping never plays it. */
    SkipSoundAction(Action play) {
    }

    /**
     * Does nothing, so choosing skip leaves sound state as it was.
     */
    public final void execute() {
    }
}
