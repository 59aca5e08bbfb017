package unnamed;

/**
 * Account registration screen.
 */
public class RegisterScreen extends Screen
{
	private static RegisterScreen instance;

	public static RegisterScreen getInstance()
	{
		if(instance == null)
		{
			instance = new RegisterScreen();
		}
		return instance;
	}

	/**
	 * Submitting the registration connects to the server chosen in the settings.
	 */
	public void submit()
	{
		// No form fields are sent from here; this only starts the connection.
		GameCanvas.connectToServer();
	}
}
