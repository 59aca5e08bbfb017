package unnamed;

/**
 * Credits screen. Nothing in this program opens it, so instance stays null.
 */
public class CreditsScreen extends Screen
{
	/**
	 * Holds the reference only; readers must allow for null.
	 */
	public static CreditsScreen instance;
}
