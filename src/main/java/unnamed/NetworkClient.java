package unnamed;

import java.io.IOException;

/**
 * The board duel's messages to the server: moves, marked gems, no move left, leave.
 */
public final class NetworkClient
{
	private static NetworkClient instance;

	/**
	 * Created on first call and kept; later calls return the same object.
	 */
	public static NetworkClient getInstance()
	{
		if(instance == null)
		{
			instance = new NetworkClient();
		}
		return instance;
	}

	/**
	 * Queues message id command with no payload (49 leaves the turn to the other side).
	 */
	public void sendCommand(byte command) throws IOException
	{
		Connection.getInstance().queue.enqueue(new Message(command));
	}

	/**
	 * Leaves the duel on this side: pushes out what was written. The socket stays open for the
	 * server's next message.
	 */
	public void disconnect()
	{
		Connection connection = Connection.getInstance();
		if(connection.output != null)
		{
			try
			{
				// Flush only pushes buffered bytes; a failure is printed and otherwise ignored.
				connection.output.flush();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void sendMove(int from, int to)
	{
		// Message id 10: source cell, then target cell, each written as 4 bytes.
		Connection.getInstance().queue.enqueue(new Message(10).write(from, 4).write(to, 4));
	}

	/**
	 * Count of marked gems, then the index (row * 8 + column) of each as a byte.
	 */
	public void sendBoard(Gem[][] board)
	{
		// The first pass only counts, because the count goes out before the indexes.
		int count = 0;
		for(int i = 0; i < 64; i++)
		{
			// The board is 8x8, so index 19 is row 2, column 3.
			if(board[i / 8][i % 8].marked)
			{
				count++;
			}
		}
		Message message = new Message(11).write(count, 1);
		for(int i = 0; i < 64; i++)
		{
			if(board[i / 8][i % 8].marked)
			{
				// One byte is enough because the index runs from 0 to 63.
				message.write(i, 1);
			}
		}
		Connection.getInstance().queue.enqueue(message);
	}

	public void notifyRoundOver()
	{
		// Message id 12 with no payload.
		Connection.getInstance().queue.enqueue(new Message(12));
	}
}
