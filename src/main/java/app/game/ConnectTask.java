package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket for NetClient, then stays on as its reader: each message goes to MessageHandler.
 */
public final class ConnectTask implements Runnable {

    private final NetClient client;
    private final String url;

    ConnectTask(NetClient client, String url) {
        this.client = client;
        this.url = url;
        // Set before the thread starts, so a second connectSocket call opens no second socket.
        client.connecting = true;
    }

    public void run() {
        try {
            // Blocking open, run on the connect thread.
            SocketConnection socket = (SocketConnection) Connector.open(url);
            DataInputStream in = socket.openDataInputStream();
            client.out = socket.openDataOutputStream();
            client.connected = true;
            client.connecting = false;
            // Each message is one unsigned byte id, a big-endian two-byte length (0..65535), then
            // that many payload bytes.
            while (true) {
                int id = in.readUnsignedByte();
                byte[] payload = new byte[in.readUnsignedShort()];
                in.readFully(payload);
                // Handled on this reader thread, in the order the messages arrive.
                MessageHandler.handle(id, new DataInputStream(new ByteArrayInputStream(payload)));
            }
        } catch (IOException e) {
            // A failed open or read, end of stream included, ends the loop; the error is kept on
            // the client.
            client.error = e;
        }
        // All three flags are reset here, after the loop has ended.
        client.connecting = false;
        client.connected = false;
        client.closed = true;
    }
}
