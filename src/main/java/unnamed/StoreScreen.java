package unnamed;

/**
 * Store screen. Nothing in this program opens it, so instance stays null.
 */
public class StoreScreen extends Screen
{
	public static StoreScreen instance;

	public static StoreScreen getInstance()
	{
		// Returns null unless instance was assigned; no instance is created here.
		return instance;
	}

	public static void rebuildLayout()
	{
	}
}
