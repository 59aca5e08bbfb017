package unnamed;

/**
 * Settings screen holding the option values: options[1] == 1 hides name tags, options[4] is the
 * server group index.
 */
public class SettingsScreen extends Screen
{
	public static SettingsScreen instance;
	/** The touch keypad is on by default; it still needs a pointer device. */
	public static boolean touchKeypadEnabled = true;
	public static boolean useWifi;
	/**
	 * All five start at 0, which means name tags are shown and the first server group is used.
	 */
	public int[] options = new int[5];

	public static SettingsScreen getInstance()
	{
		if(instance == null)
		{
			instance = new SettingsScreen();
		}
		return instance;
	}

	public void layout()
	{
	}
}
