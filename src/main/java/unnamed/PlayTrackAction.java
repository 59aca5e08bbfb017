package unnamed;

/**
 * Plays the MIDI clip the player keeps for the track id, at the player's set volume.
 */
public class PlayTrackAction implements Handler
{
	private final MidiPlayer player;
	private final byte trackId;

	public PlayTrackAction(MidiPlayer player, byte trackId)
	{
		this.player = player;
		this.trackId = trackId;
	}

	public void handle()
	{
		// Tracks are looked up by the id's decimal text, so id 7 matches tag "7".
		int index = player.indexOfTag(String.valueOf(trackId));
		// An unknown track id plays nothing.
		if(index != -1)
		{
			player.play((byte[])MidiPlayer.getMidiData(player).elementAt(index));
		}
	}
}
