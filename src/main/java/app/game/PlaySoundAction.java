package app.game;

/**
 * Plays the clip kept for a track, as MIDI at the player's set volume.
 */
public final class PlaySoundAction implements Action {
    private final MusicPlayer player;
    private final byte id;

    PlaySoundAction(MusicPlayer player, byte id) {
        this.player = player;
        this.id = id;
    }

    /** Clips are kept under their track id; a track without a clip plays nothing. */
    public final void execute() {
        // Clips are looked up by the decimal id, e.g. id 7 as "7".
        int index = player.indexOf(String.valueOf(id));
        if (index != -1) {
            // indexOf and getSounds must keep the same order, since the index from one reads the
            // other.
            player.load((byte[]) MusicPlayer.getSounds(player).elementAt(index));
        }
    }
}
