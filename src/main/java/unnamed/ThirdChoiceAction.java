package unnamed;

/**
 * Sound prompt option soundOptionLabels[2]: plays the track and from now on plays tracks at once
 * (MidiPlayer state 1).
 */
public class ThirdChoiceAction implements Handler
{
	/**
	 * Called last, so the track played here already sees state 1.
	 */
	private final Handler play;

	public ThirdChoiceAction(Handler play)
	{
		this.play = play;
	}

	public void handle()
	{
		MidiPlayer.instance.state = 1;
		play.handle();
	}
}
