package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Connects the Connection to its URL, then reads the server's messages and passes each to MessageHandler.
 */
public final class ConnectTask implements Runnable
{
	private final Connection connection;
	private final String url;

	ConnectTask(Connection connection, String url)
	{
		this.connection = connection;
		this.url = url;
		// Marked before the thread runs, so connectToServer opens no second socket meanwhile.
		connection.connecting = true;
	}

	public void run()
	{
		try
		{
			// Blocks while connecting; this runs on its own thread, not the game loop.
			connection.socket = (SocketConnection)Connector.open(url);
			DataInputStream input = connection.socket.openDataInputStream();
			connection.output = connection.socket.openDataOutputStream();
			// output is assigned before connected turns true.
			connection.connected = true;
			connection.connecting = false;
			// The loop only ends through an exception, such as EOFException when the server
			// closes.
			for(;;)
			{
				int id = input.readUnsignedByte();
				// The length is an unsigned short, 0..65535; a zero length gives an empty payload.
				byte[] payload = new byte[input.readUnsignedShort()];
				// Waits until the whole payload has arrived; an early end of stream throws.
				input.readFully(payload);
				MessageHandler.handle(id, new DataInputStream(new ByteArrayInputStream(payload)));
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		// Both flags are cleared after any failure, so a later connectToServer can try again.
		connection.connecting = false;
		connection.connected = false;
	}
}
