package unnamed;

/**
 * Loading screen. Nothing in this program opens it, so instance stays null.
 */
public class LoadingScreen extends Screen
{
	public static LoadingScreen instance;

	/**
	 * Nothing to lay out.
	 */
	public void layout()
	{
	}
}
