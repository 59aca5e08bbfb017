package app.game;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Socket client to the game server: connect state, the command queue, and the match requests.
 */
public final class NetClient {

    private static NetClient instance;

    public boolean closed;
    public boolean connected;
    public boolean connecting;
    public boolean running;
    public Exception error;
    public Thread thread;
    DataOutputStream out;
    final CommandQueueThread commands = new CommandQueueThread(this);

    public static NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
        }
        return instance;
    }

    /**
     * Starts the command queue once, then connects to the server named in the settings.
     */
    public void open() {
        // running is never cleared here, so the queue thread starts once per client however often
        // open is called.
        if (!running) {
            running = true;
            new Thread(commands).start();
        }
        GameCanvas.connectSocket();
    }

    /**
     * Writes one message: id byte, payload length as an unsigned short, payload.
     */
    static void send(NetClient client, Command command) throws IOException {
        // Example: a 5-byte payload goes out as id, 0x00 0x05, then the 5 bytes. writeShort keeps
        // only the low 16 bits, so payloads must stay under 65536 bytes.
        byte[] payload = command.payload.toByteArray();
        client.out.writeByte(command.id);
        client.out.writeShort(payload.length);
        client.out.write(payload);
        // Flushed per message so it leaves the buffer at once.
        client.out.flush();
    }

    public void flush() {
        // Does nothing before a connection has set out; a write failure is printed, not passed on.
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A bare command: message id messageId with an empty payload (49 passes the turn).
     */
    public void sendCommand(byte messageId) throws IOException {
        // Only queues the command; the queue thread writes it later.
        commands.enqueue(new Command(messageId));
    }

    public void sendSwap(int from, int to) {
        commands.enqueue(new Command(10).put(from, 4).put(to, 4));
    }

    /**
     * The marked cells: their count, then each cell index (row * 8 + column) as a byte.
     */
    public void sendMatches(Particle[][] board) {
        Command command = new Command(11);
        int count = 0;
        // Two passes because the count byte must come before the indexes. Cell 19 is row 2, column
        // 3. The board must be 8x8 with no null cells.
        for (int cell = 0; cell < 64; cell++) {
            if (board[cell / 8][cell % 8].marked) {
                count++;
            }
        }
        // At most 64, so it fits in the one byte.
        command.put(count, 1);
        for (int cell = 0; cell < 64; cell++) {
            if (board[cell / 8][cell % 8].marked) {
                command.put(cell, 1);
            }
        }
        commands.enqueue(command);
    }

    public void sendNoMoves() {
        commands.enqueue(new Command(12));
    }
}
