package unnamed;

/**
 * Key mapping layout and text input mode (the mode name is shown on the touch bar).
 */
public final class Keyboard
{
	/**
	 * mode indexes this array, so its length sets the cycle.
	 */
	public static String[] modeNames = {"abc", "ABC", "123"};
	public static int mode;
	private static int layout;
	private static boolean noKeypadGameActions;

	/**
	 * 0 default, 1 game actions (FIRE is -20), 3 BlackBerry.
	 */
	public static void setLayout(int newLayout)
	{
		layout = newLayout;
	}

	public static void setNoKeypadGameActions(boolean none)
	{
		noKeypadGameActions = none;
	}

	public static void nextMode()
	{
		// Cycles abc, ABC, 123, then back to abc.
		mode = (mode + 1) % modeNames.length;
	}
}
