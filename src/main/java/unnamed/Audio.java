package unnamed;

/**
 * Background music: starts and stops a named track, played from the MIDI clips the MidiPlayer
 * keeps by tag (nothing plays while no clip has that tag).
 */
public class Audio
{
	public static void playMusic(String name)
	{
		MidiPlayer player = MidiPlayer.instance;
		int index = player.indexOfTag(name);
		// -1 means no clip carries this tag, and then nothing plays.
		if(index != -1)
		{
			// A tag's index is also its clip's index in the MIDI data.
			player.play((byte[])MidiPlayer.getMidiData(player).elementAt(index));
		}
	}

	public static void stopMusic()
	{
		MidiPlayer.instance.stopPlayer();
	}
}
