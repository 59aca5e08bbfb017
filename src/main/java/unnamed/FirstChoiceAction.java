package unnamed;

/**
 * Sound prompt option soundOptionLabels[0]: skips: the wrapped play action is not run.
 */
public class FirstChoiceAction implements Handler
{
	/**
	 * play is ignored, so choosing this option never plays the track.
	 */
	public FirstChoiceAction(Handler play)
	{
	}

	public void handle()
	{
	}
}
