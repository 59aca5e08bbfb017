package unnamed;

/**
 * Sound prompt option soundOptionLabels[1]: plays the track this once.
 */
public class SecondChoiceAction implements Handler
{
	private final Handler play;

	public SecondChoiceAction(Handler play)
	{
		this.play = play;
	}

	public void handle()
	{
		// Delegates straight to the given handler and stores nothing about the track.
		play.handle();
	}
}
