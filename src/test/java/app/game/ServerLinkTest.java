/*
 * Checks the client's link end to end against a plain ServerSocket. Requests made while no server
 * listens wait in the command queue, then go out in order once connectSocket reaches a server,
 * each framed as an id byte, a payload-length short and the payload. Messages written back in the
 * same framing reach the game's state. A repeated connect opens no second socket, and a request
 * whose send fails goes out again once the stream works.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import app.game.main.GameMidlet;
import phone.Phone;

public class ServerLinkTest {
    @Test
    public void requestsWaitWhileNotConnectedThenGoOutInOrderAndServerMessagesReachTheGame() throws Exception {
        int port = Phone.startWithoutServer(new GameMidlet());
        NetClient client = NetClient.getInstance();
        // The first connect attempt fails because nothing listens on the port, which leaves the
        // client closed.
        assertTrue(Phone.waitFor(() -> client.closed));

        client.sendSwap(9, 17);
        client.sendNoMoves();
        Thread.sleep(100);
        // After 100 ms both requests are still queued, since there is no link.
        assertEquals(2, CommandQueueThread.getQueue(client.commands).size());

        ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        GameCanvas.connectSocket();
        // Called twice; the timed-out accept below shows that only one socket was opened.
        GameCanvas.connectSocket();
        Socket socket = server.accept();
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // Request 10 carries two ints, so its length is 8.
        assertEquals(10, in.readUnsignedByte());
        assertEquals(8, in.readUnsignedShort());
        assertEquals(9, in.readInt());
        assertEquals(17, in.readInt());
        assertEquals(12, in.readUnsignedByte());
        assertEquals(0, in.readUnsignedShort());

        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // Message 1 has length 9: an int (4) and the UTF "Ann" (2-byte length plus 3 bytes).
        // Message 2 has length 4: the UTF "Hi" (2 plus 2).
        out.writeByte(1);
        out.writeShort(9);
        out.writeInt(7);
        out.writeUTF("Ann");
        out.writeByte(2);
        out.writeShort(4);
        out.writeUTF("Hi");
        out.flush();
        assertTrue(Phone.waitFor(() -> GameCanvas.messages.size() > 0
                && ((Message) GameCanvas.messages.lastElement()).text.equals("Hi")));
        assertEquals(7, GameMidlet.localPlayer.id);
        assertEquals("Ann", GameMidlet.localPlayer.name);
        server.setSoTimeout(300);
        try {
            server.accept();
            throw new AssertionError("a second socket was opened");
        } catch (java.net.SocketTimeoutException expected) {
        }

        // a request whose send fails stays first in the queue, which goes on once it can send
        DataOutputStream live = client.out;
        // Set by the failing stream, so the test knows a send was tried while the link was broken.
        boolean[] failed = {false};
        client.out = new DataOutputStream(new java.io.OutputStream() {
            public void write(int b) throws java.io.IOException {
                failed[0] = true;
                throw new java.io.IOException("link down");
            }
        });
        client.sendNoMoves();
        assertTrue(Phone.waitFor(() -> failed[0]));
        client.out = live;
        // With the working stream back, the same empty request 12 arrives on the socket.
        assertEquals(12, in.readUnsignedByte());
        assertEquals(0, in.readUnsignedShort());
    }
}
