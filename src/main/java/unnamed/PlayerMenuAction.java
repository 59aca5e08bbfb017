package unnamed;

/**
 * Sound prompt option playerOptionLabel: turns tracks off for the player (state 0 plays nothing)
 * and stops the clip that sounds.
 */
public class PlayerMenuAction implements Handler
{
	private final MidiPlayer player;

	public PlayerMenuAction(MidiPlayer player)
	{
		this.player = player;
	}

	public void handle()
	{
		// State stays 0 until something sets it again; this action never restores it.
		player.state = 0;
		player.stopPlayer();
	}
}
