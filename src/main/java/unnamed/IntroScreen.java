package unnamed;

/**
 * Intro screen. Nothing in this program opens it, so instance stays null.
 */
public class IntroScreen extends Screen
{
	public static IntroScreen instance;

	/**
	 * Nothing to lay out again on a size change.
	 */
	public void resize()
	{
	}
}
