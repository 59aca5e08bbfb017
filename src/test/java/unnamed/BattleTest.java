/*
 * Plays a match-3 battle between Ann (7) and Bob (9) by handing server messages to MessageHandler
 * and pressing keys or the pointer through the running loop. It then checks the requests queued on
 * the connection and the board's gems. Message 30 starts a match from 64 cell types, 31 makes the
 * game report the cells in runs as request 11, 32 applies the server's answer of cleared cells,
 * refills and stat changes, and 36 brings the results. The queue is emptied before each test, so
 * every request checked is one that test caused.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

/** The match-3 battle, driven by server messages, keys and the pointer through the game loop. */
public class BattleTest {
    /**
     * Requests stay here, because nothing listens on the server port.
     */
    private static final Vector queue = MessageQueueThread.getQueue(Connection.getInstance().queue);
    private static BoardScreen board;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new main.GameMidlet());
        await(() -> GameCanvas.idleTicks > 2);
        // Message 1 makes Ann, id 7, the local player for every test.
        send(1, 7, "Ann");
    }

    @Before
    public void clear() {
        queue.removeAllElements();
    }

    /** Hands a server message with these fields (Integer, Byte, String, byte[]) to the handler. */
    private static void send(int id, Object... fields) throws Exception {
        MessageHandler.handle(id, Phone.payload(fields));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Allows up to three five-second waits, about fifteen seconds in all, before failing.
        assertTrue(Phone.waitFor(condition) || Phone.waitFor(condition) || Phone.waitFor(condition));
    }

    private static void assertSent(int id, Object... fields) throws Exception {
        await(() -> queue.size() > 0);
        Message message = (Message) queue.elementAt(0);
        queue.removeElementAt(0);
        assertEquals(id, message.id);
        // The payload must match, byte for byte, the fields as Phone.bytes writes them.
        assertArrayEquals(Phone.bytes(fields), message.data.toByteArray());
    }

    /** A key slot pressed, and the frame of the game loop that took it ended. */
    private static void press(int slot) throws Exception {
        assertTrue(Phone.press(GameCanvas.keyPressedFlags, slot, () -> GameCanvas.idleTicks));
    }

    /** No line anywhere; with cell 1 of type 0, the one move is the swap of cells 2 and 3. */
    private static byte[] cells() {
        byte[] cells = new byte[64];
        for (int i = 0; i < 64; i++) {
            // Each cell's type is its row plus twice its column, mod 6. Neighbours in a row differ
            // by 2 and in a column by 1, so no three match. Row 0 reads 0,2,4,0,…; setting cell 1
            // to 0 gives 0,0,4,0, and swapping cells 2 and 3 then makes 0,0,0,4.
            cells[i] = (byte) ((i / 8 + 2 * (i % 8)) % 6);
        }
        cells[1] = 0;
        return cells;
    }

    /** Ann (7, on turn) against Bob (9); returns once the gems have landed and Pass is offered. */
    private static void startMatch(byte[] cells) throws Exception {
        send(30, 7, "Ann", 100, 100, 20, 50, 2, 9, "Bob", 120, 120, 10, 50, 0, 7, 60, cells);
        board = BoardScreen.instance;
        // The wait ends once the board's overlay appears.
        await(() -> board.overlay != null);
    }

    private static Gem[][] gems() throws Exception {
        java.lang.reflect.Field field = BoardScreen.class.getDeclaredField("board");
        field.setAccessible(true);
        return (Gem[][]) field.get(board);
    }

    @Test
    public void aMatchStartsSendsTheSwapTakesTheAnswerPassesTheTurnAndEndsWithTheResults() throws Exception {
        startMatch(cells());
        assertSame(board, GameCanvas.currentScreen);
        // These four key presses end in request 10, naming cells 2 and 3.
        press(6);
        press(6);
        press(5);
        press(6);
        assertSent(10, 2, 3);

        send(31, 7, 2, 3);
        // After message 31, the game lists the run on its board: three cells, 0, 1 and 2.
        assertSent(11, (byte) 3, (byte) 0, (byte) 1, (byte) 2);
        send(32, (byte) 3, new byte[] {0, 1, 2}, (byte) 3, new byte[] {0, 3, 1, 5, 2, 1}, (byte) 1, (byte) 0,
                7, 0, 0, 0, 0, 9, -10, 0, 0, 10);
        // Taking the answer queues request 49 with an empty payload.
        assertSent(49);
        send(33, 9);
        assertEquals(null, board.nextMenu);

        send(36, (byte) 1, "Ann wins");
        assertEquals("Ann wins", Results.getInstance().lines.elementAt(0));
        assertSame(Screen.resultsMenu, board.nextMenu);
        // Pressing slot 5 on the results leaves the round and queues nothing.
        press(5);
        await(() -> !Screen.roundActive && board.nextMenu == null);
        assertEquals(0, queue.size());
    }

    @Test
    public void aDragThatMakesNoLineSwapsBackAndSendsNothing() throws Exception {
        startMatch(cells());
        Gem[][] gems = gems();
        // The board is 128 pixels wide and centred, so adding 8 lands in the middle of column 0;
        // dragging 12 pixels down reaches row 1.
        int x = (GameCanvas.screenWidth - 128) / 2 + 8;
        int y = 18;
        GameCanvas.instance.pointerPressed(x, y);
        await(() -> !GameCanvas.pointerPressedThisFrame);
        GameCanvas.instance.pointerDragged(x, y + 12);
        await(() -> board.overlay == null);
        GameCanvas.instance.pointerReleased(x, y + 12);
        await(() -> board.overlay != null && gems[0][0].phase == 0 && gems[1][0].phase == 0);
        // Cell 0 (type 0) and cell 8 (type 1) make no line when swapped, so both go back, and gem
        // 1,0 rests at 0,16.
        assertEquals(0, gems[0][0].tileType);
        assertEquals(1, gems[1][0].tileType);
        assertEquals(0, gems[1][0].posX);
        assertEquals(16, gems[1][0].posY);
        Thread.sleep(200);
        assertEquals(0, queue.size());
    }

    @Test
    public void runsOfThreeOrMoreAreMarkedAcrossRowsAndColumns() throws Exception {
        startMatch(cells());
        byte[] cells = cells();
        // a row of four (17..20) and a column of three (4, 12, 20) of type 1
        for (int cell : new int[] {17, 18, 19, 20, 4, 12}) {
            cells[cell] = 1;
        }
        send(35, cells);
        send(31, 7, 0, 1);
        assertSent(11, (byte) 6, (byte) 4, (byte) 12, (byte) 17, (byte) 18, (byte) 19, (byte) 20);
    }

    @Test
    public void theAnswerDropsTheColumnsIntoTheRefillsAndEasesHpAndManaToTheirTargets() throws Exception {
        startMatch(cells());
        Gem[][] gems = gems();
        Player2 bob = Screen.findPlayer(9);
        // cells 8, 16 and 24 of column 0 go: cell 0 drops to row 3, the refills fill rows 0..2
        send(32, (byte) 3, new byte[] {8, 16, 24}, (byte) 3, new byte[] {0, 4, 8, 3, 16, 4}, (byte) 1, (byte) 0,
                7, 0, 30, 0, 0, 9, -60, -10, 0, 60);
        // The pairs after the cleared cells give a cell and its type: 0 gets 4, 8 gets 3 and 16
        // gets 4, which fill rows 0 to 2. Row 4 keeps its own type, 4.
        assertEquals(0, gems[3][0].tileType);
        assertEquals(4, gems[0][0].tileType);
        assertEquals(3, gems[1][0].tileType);
        assertEquals(4, gems[2][0].tileType);
        assertEquals(4, gems[4][0].tileType);
        // Bob's scoreA starts at 120, and the -60 is eased in over frames: first above 60, then
        // between 60 and 120, and finally exactly 60 with its deltas at zero.
        assertTrue(bob.scoreA > 60);
        await(() -> bob.scoreA < 120 && bob.scoreA > 60);
        await(() -> bob.scoreA == 60 && bob.scoreDeltaA == 0 && bob.scoreB == 0 && bob.deltaB == 0);
        Player2 ann = Screen.findPlayer(7);
        // Ann's zero changes leave her scoreB at 50.
        assertEquals(50, ann.scoreB);
        assertEquals(0, ann.deltaB);
        // the sparks of the cleared cells reach their targets and go
        java.lang.reflect.Field sparks = BoardScreen.class.getDeclaredField("effects");
        sparks.setAccessible(true);
        // Waits until every spark from the cleared cells has left the board's effects.
        await(() -> ((Vector) sparks.get(board)).isEmpty());
    }
}
