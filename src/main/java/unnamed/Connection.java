package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

/**
 * The socket connection to the game server: its state, its connect thread and its message queue.
 */
public final class Connection
{
	private static Connection instance;

	public boolean connected;
	public boolean connecting;
	public boolean cancelled;
	public boolean running;
	public SocketConnection socket;
	public Thread thread;
	/**
	 * Null until ConnectTask opens the socket; send needs it set.
	 */
	DataOutputStream output;
	final MessageQueueThread queue = new MessageQueueThread(this);

	public static Connection getInstance()
	{
		if(instance == null)
		{
			instance = new Connection();
		}
		return instance;
	}

	/**
	 * Starts the message queue the first time, then connects if not connected.
	 */
	public void resume()
	{
		// The running flag makes sure only one queue thread is ever started.
		if(!running)
		{
			running = true;
			new Thread(queue).start();
		}
		// Runs on every resume, not only the first one.
		GameCanvas.connectToServer();
	}

	/**
	 * One frame: message id, payload length (unsigned short), payload.
	 */
	static void send(Connection connection, Message message) throws IOException
	{
		// Example: id 20 with a 4-byte payload goes out as 1 + 2 + 4 = 7 bytes.
		byte[] payload = message.data.toByteArray();
		connection.output.writeByte(message.id);
		// writeShort keeps only the low 16 bits, so a payload longer than 65535 bytes gets a wrong
		// length.
		connection.output.writeShort(payload.length);
		connection.output.write(payload);
		connection.output.flush();
	}
}
