package unnamed;

/**
 * Name entry screen. Nothing in this program opens it, so instance stays null.
 */
public class NameEntryScreen extends Screen
{
	/**
	 * Never assigned here, so any reader must handle null.
	 */
	public static NameEntryScreen instance;
}
