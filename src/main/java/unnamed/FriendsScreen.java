package unnamed;

/**
 * Friends list screen. Nothing in this program opens it, so instance stays null.
 */
public class FriendsScreen extends Screen
{
	public static FriendsScreen instance;

	/**
	 * Returns null, since nothing assigns instance; callers must allow for it.
	 */
	public static FriendsScreen getInstance()
	{
		return instance;
	}

	public void relayout()
	{
	}
}
