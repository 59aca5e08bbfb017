package unnamed;

/**
 * Combat screen. Nothing in this program opens it, so instance stays null.
 */
public class CombatScreen extends Screen
{
	/**
	 * Holds the reference only; readers must allow for null.
	 */
	public static CombatScreen instance;
}
