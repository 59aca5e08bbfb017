package app.game;

/**
 * Sound-prompt option "sound off": nothing plays any more and the current clip stops.
 */
public final class DisableSoundAction implements Action {
    private final MusicPlayer player;

    DisableSoundAction(MusicPlayer player) {
        this.player = player;
    }

    public final void execute() {
        // State 0 is sound off, as EnableSoundAction's 1 is always play.
        player.state = 0;
        player.stop();
    }
}
