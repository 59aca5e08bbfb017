package unnamed;

/**
 * Login screen; silent suppresses toasts and dialog buttons while a login is submitted from the
 * native list.
 */
public class LoginScreen extends Screen
{
	public static boolean silent;
	public static LoginScreen instance;

	public static LoginScreen getInstance()
	{
		// Made on the first call; later calls return the same object.
		if(instance == null)
		{
			instance = new LoginScreen();
		}
		return instance;
	}

	/**
	 * Submitting the login connects to the server chosen in the settings.
	 */
	public void submit()
	{
		// Only connects; silent is not changed here.
		GameCanvas.connectToServer();
	}
}
