package unnamed;

/**
 * Tutorial state flags; nothing in this program starts the tutorial.
 */
public class Tutorial
{
	/**
	 * Both default to false and change only when some code sets them.
	 */
	public static boolean paused;
	public static boolean active;
}
