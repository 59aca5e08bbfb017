package unnamed;

/**
 * Round timer.
 */
public class Timing
{
	/**
	 * Restarts the round clock at the current time, so the time left is counted from now.
	 */
	public static void resetTimer()
	{
		// Wall-clock millis, so a changed device clock shifts the time left.
		Screen.now = System.currentTimeMillis();
	}
}
