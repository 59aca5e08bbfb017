package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import phone.Phone;

/** The requests the game queued for the server, checked in the order they go out. */
final class SentRequests {
    /** The next request that went out: its id, then its payload. */
    static void assertSent(int id, Object... fields) throws Exception {
        Vector queue = MessageQueueThread.getQueue(Connection.getInstance().queue);
        // Requests can be queued from the game loop's thread after the call that caused them
        // returns, so this waits for one.
        assertTrue(Phone.waitFor(() -> queue.size() > 0));
        Message message = (Message) queue.elementAt(0);
        // Taking the request out lets the next call check the one after it.
        queue.removeElementAt(0);
        assertEquals(id, message.id);
        // The payload is compared byte for byte with Phone.bytes' encoding of the fields.
        assertArrayEquals(Phone.bytes(fields), message.data.toByteArray());
    }
}
