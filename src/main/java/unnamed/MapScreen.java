package unnamed;

/**
 * Map screen (name tags are hidden on it). Nothing in this program opens it, so there is no
 * instance.
 */
public class MapScreen extends Screen
{
	private static MapScreen instance;

	public static MapScreen getInstance()
	{
		// Always null; callers must check.
		return instance;
	}
}
