package unnamed;

/**
 * Login/session state: the status (0 to 7) named by Texts.statusNames.
 */
public final class Session
{
	private static Session instance;

	/**
	 * Index into Texts.statusNames; a value outside 0 to 7 has no name.
	 */
	public int status;

	public static Session getInstance()
	{
		if(instance == null)
		{
			instance = new Session();
		}
		return instance;
	}
}
