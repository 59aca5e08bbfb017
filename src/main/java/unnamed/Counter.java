package unnamed;

/**
 * The balance that is charged when a track is played without the prompt.
 */
public class Counter
{
	private static Counter instance;
	public int value;

	public static Counter getInstance()
	{
		if(instance == null)
		{
			instance = new Counter();
		}
		return instance;
	}

	/**
	 * Charges the given amount.
	 */
	public void apply(int amount)
	{
		// There is no floor: 3 minus 5 leaves -2.
		value -= amount;
	}
}
