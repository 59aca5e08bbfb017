package unnamed;

/**
 * Full-screen map (floating texts are drawn unscaled there). Nothing in this program opens it, so
 * instance stays null.
 */
public class FullMapScreen extends Screen
{
	public static FullMapScreen instance;

	/**
	 * Does nothing; there is no instance to rebuild.
	 */
	public static void rebuild()
	{
	}
}
