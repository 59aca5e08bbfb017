package unnamed;

/**
 * Builds the game requests and queues them on the connection.
 */
public final class Requests
{
	private static Requests instance;

	public static Requests getInstance()
	{
		if(instance == null)
		{
			instance = new Requests();
		}
		return instance;
	}

	public void sendByte(int playerId, byte value)
	{
		// Message id 13: the player id in 4 bytes, then the value in 1.
		Connection.getInstance().queue.enqueue(new Message(13).write(playerId, 4).write(value, 1));
	}

	/**
	 * An ItemSlot has no fields to send, so the message holds only the mode.
	 */
	public void toggleItem(ItemSlot slot, int mode)
	{
		Connection.getInstance().queue.enqueue(new Message(15).write(mode, 4));
	}

	public void sendCommand(short targetId, byte value, int mode)
	{
		// Message id 16: target id in 2 bytes, value in 1, mode in 4, making 7 payload bytes.
		Connection.getInstance().queue.enqueue(new Message(16).write(targetId, 2).write(value, 1).write(mode, 4));
	}

	public void sendMenuChoice(int menuId, byte kind, int targetId, byte choice)
	{
		// Message id 17: 4 + 1 + 4 + 1 = 10 payload bytes, in exactly this order.
		Connection.getInstance().queue.enqueue(new Message(17).write(menuId, 4).write(kind, 1).write(targetId, 4).write(choice, 1));
	}

	public void build(int recipeId)
	{
		Connection.getInstance().queue.enqueue(new Message(18).write(recipeId, 4));
	}

	public void useItem(int playerId, int targetId, int itemId)
	{
		// Message id 19: player, target and item, 4 bytes each.
		Connection.getInstance().queue.enqueue(new Message(19).write(playerId, 4).write(targetId, 4).write(itemId, 4));
	}

	/**
	 * The charge is the pointer raise, 0 to 180.
	 */
	public void sendSpin(short slotId, int charge)
	{
		// Message id 21: the slot id in 2 bytes, then the charge in 4.
		Connection.getInstance().queue.enqueue(new Message(21).write(slotId, 2).write(charge, 4));
	}

	public void transfer(int amount)
	{
		// Message id 22: the amount in 4 bytes.
		Connection.getInstance().queue.enqueue(new Message(22).write(amount, 4));
	}
}
