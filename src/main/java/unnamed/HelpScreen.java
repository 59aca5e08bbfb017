package unnamed;

/**
 * Help screen. Nothing in this program opens it, so instance stays null.
 */
public class HelpScreen extends Screen
{
	/**
	 * Never assigned here; readers must allow for null.
	 */
	public static HelpScreen instance;
}
