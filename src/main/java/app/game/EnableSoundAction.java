package app.game;

/**
 * Sound-prompt option "always play": later tracks play at once without asking, this one now.
 */
public final class EnableSoundAction implements Action {
    private final Action play;

    EnableSoundAction(Action play) {
        this.play = play;
    }

    public final void execute() {
        // Set before playing, so this track and later ones play without the prompt.
        MusicPlayer.instance.state = 1;
        play.execute();
    }
}
