package app.game;

import java.io.ByteArrayOutputStream;

/**
 * Outgoing network message: its id and the payload a request writes (fields as in the README's protocol table).
 */
public final class Command {

    final int id;
    final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    Command(int id) {
        this.id = id;
    }

    /**
     * Appends a value of 1, 2 or 4 bytes, big-endian as DataOutputStream writes byte, short and int.
     */
    Command put(int value, int size) {
        // Highest byte first, and write keeps the low eight bits, so 258 with size 2 writes 1,
        // then 2.
        for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
            payload.write(value >> shift);
        }
        return this;
    }
}
