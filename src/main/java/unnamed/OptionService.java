package unnamed;

/**
 * Sends the choice of an option with its mode (1 or 2).
 */
public final class OptionService
{
	private static OptionService instance;

	public static OptionService getInstance()
	{
		if(instance == null)
		{
			instance = new OptionService();
		}
		return instance;
	}

	public void select(int optionId, int mode)
	{
		// Message id 14: the option id, then the mode, each 4 bytes.
		Connection.getInstance().queue.enqueue(new Message(14).write(optionId, 4).write(mode, 4));
	}
}
