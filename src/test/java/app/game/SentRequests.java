package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import phone.Phone;

/** The requests the game queued for the server, checked in the order they go out. */
final class SentRequests {
    /** The next request that went out: its id, then its payload. */
    static void assertSent(int id, Object... fields) throws Exception {
        // Reads the game's command queue directly.
        Vector queue = CommandQueueThread.getQueue(NetClient.getInstance().commands);
        assertTrue(Phone.waitFor(() -> queue.size() > 0));
        Command command = (Command) queue.elementAt(0);
        // Removes the head, so the next call checks the request that went out after it.
        queue.removeElementAt(0);
        assertEquals(id, command.id);
        // The payload must match the Phone.bytes encoding of the fields exactly.
        assertArrayEquals(Phone.bytes(fields), command.payload.toByteArray());
    }
}
