/*
 * Runs a match-3 battle end to end in a game started without a server. Server messages go straight
 * into MessageHandler, while keys and pointer events go through the running game loop. Outgoing
 * requests are read off the command queue in the order they were queued. start boots the midlet
 * once and sends message 1 for Ann (id 7). Each test then opens a fresh board with startMatch, and
 * clear empties the queue first so no request left by one test can satisfy another test's
 * assertSent.
 */
package app.game;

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
     * The network client's command queue; assertSent takes from index 0 and removes what it takes.
     */
    private static final Vector queue = CommandQueueThread.getQueue(NetClient.getInstance().commands);
    private static BoardScreen board;

    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new app.game.main.GameMidlet());
        // Lets the loop run a few frames before any message is handed in.
        await(() -> GameCanvas.frameCounter > 2);
        // Message 1 carries 7 and "Ann", the same id and name that startMatch gives the player on
        // turn.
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
        // Three waits in a row must all fail before the test fails; || stops at the first wait
        // that sees the condition.
        assertTrue(Phone.waitFor(condition) || Phone.waitFor(condition) || Phone.waitFor(condition));
    }

    private static void assertSent(int id, Object... fields) throws Exception {
        await(() -> queue.size() > 0);
        Command command = (Command) queue.elementAt(0);
        queue.removeElementAt(0);
        assertEquals(id, command.id);
        // The payload is compared byte for byte with the fields encoded by Phone.bytes, so field
        // types (Integer or Byte) matter.
        assertArrayEquals(Phone.bytes(fields), command.payload.toByteArray());
    }

    /** A key slot pressed, and the frame of the game loop that took it ended. */
    private static void press(int slot) throws Exception {
        assertTrue(Phone.press(GameCanvas.keyJustPressed, slot, () -> GameCanvas.frameCounter));
    }

    /** No line anywhere; with cell 1 of type 0, the one move is the swap of cells 2 and 3. */
    private static byte[] cells() {
        byte[] cells = new byte[64];
        for (int i = 0; i < 64; i++) {
            // Moving right adds 2 and moving down adds 1, modulo 6, so no two neighbours match:
            // row 0 reads 0,2,4,0,2,4,0,2 and column 0 reads 0,1,2,3,4,5,0,1.
            cells[i] = (byte) ((i / 8 + 2 * (i % 8)) % 6);
        }
        // Row 0 becomes 0,0,4,0,...; swapping cells 2 and 3 gives 0,0,0 in cells 0 to 2, the line
        // the first test plays.
        cells[1] = 0;
        return cells;
    }

    /** Ann (7, on turn) against Bob (9); returns once the tiles have landed and Select is offered. */
    private static void startMatch(byte[] cells) throws Exception {
        send(30, 7, "Ann", 100, 100, 20, 50, 2, 9, "Bob", 120, 120, 10, 50, 0, 7, 60, cells);
        board = BoardScreen.instance;
        await(() -> board.rightCommand != null);
    }

    private static Particle[][] tiles() throws Exception {
        java.lang.reflect.Field field = BoardScreen.class.getDeclaredField("board");
        field.setAccessible(true);
        // The grid is indexed [row][column]: tiles[1][0] is column 0, row 1, at y 16.
        return (Particle[][]) field.get(board);
    }

    @Test
    public void aMatchStartsSendsTheSwapTakesTheAnswerPassesTheTurnAndEndsWithTheResults() throws Exception {
        startMatch(cells());
        assertSame(board, GameCanvas.currentScreen);
        // Slot 6 takes key code -4 and slot 12 takes -6 (see the slot table in
        // KeysNoticesMarkersTest); request 10 with 2 and 3 is the swap of cells 2 and 3.
        press(6);
        press(6);
        press(12);
        press(6);
        assertSent(10, 2, 3);

        // When player 7's swap is echoed, the client reports the cleared cells: a count of 3, then
        // cells 0, 1 and 2 of the line.
        send(31, 7, 2, 3);
        assertSent(11, (byte) 3, (byte) 0, (byte) 1, (byte) 2);
        send(32, (byte) 3, new byte[] {0, 1, 2}, (byte) 3, new byte[] {0, 3, 1, 5, 2, 1}, (byte) 1, (byte) 0,
                7, 0, 0, 0, 0, 9, -10, 0, 0, 10);
        assertSent(49);
        // Message 33 naming Bob (9) takes the turn away, so Ann's left command is gone.
        send(33, 9);
        assertEquals(null, board.leftCommand);

        send(36, (byte) 1, "Ann wins");
        assertEquals("Ann wins", MessageDialog.getInstance().lines.elementAt(0));
        assertSame(GameScreen2.exitButton, board.leftCommand);
        // Fire (slot 5) and then slot 12 leave the match; the await checks both that the game
        // ended and that the exit command was cleared.
        press(5);
        press(12);
        await(() -> !GameScreen2.inGame && board.leftCommand == null);
        assertEquals(0, queue.size());
    }

    @Test
    public void aDragThatMakesNoLineSwapsBackAndSendsNothing() throws Exception {
        startMatch(cells());
        Particle[][] tiles = tiles();
        // The 128-pixel board is centred, so adding 8 lands mid-column 0; y 18 is in row 0, and 12
        // more pixels reach row 1.
        int x = (GameCanvas.screenWidth - 128) / 2 + 8;
        int y = 18;
        GameCanvas.instance.pointerPressed(x, y);
        await(() -> !GameCanvas.pointerActive);
        GameCanvas.instance.pointerDragged(x, y + 12);
        await(() -> board.rightCommand == null);
        GameCanvas.instance.pointerReleased(x, y + 12);
        // After the release, the tiles slide back: column 0 keeps types 0 and 1, and row 1's tile
        // is at its grid spot (0, 16).
        await(() -> board.rightCommand != null && tiles[0][0].mode == 0 && tiles[1][0].mode == 0);
        assertEquals(0, tiles[0][0].type);
        assertEquals(1, tiles[1][0].type);
        assertEquals(0, tiles[1][0].x);
        assertEquals(16, tiles[1][0].y);
        // Gives any late request time to show up before asserting that nothing was sent.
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
        // Row 17 to 20 (4 cells) plus column 4, 12, 20 (3 cells) is 7, but cell 20 is shared, so 6
        // cells go, in ascending order.
        assertSent(11, (byte) 6, (byte) 4, (byte) 12, (byte) 17, (byte) 18, (byte) 19, (byte) 20);
    }

    @Test
    public void theAnswerDropsTheColumnsIntoTheRefillsAndEasesHpAndManaToTheirTargets() throws Exception {
        startMatch(cells());
        Particle[][] tiles = tiles();
        Player2 bob = GameScreen2.findPlayer(9);
        // cells 8, 16 and 24 of column 0 go: cell 0 drops to row 3, the refills fill rows 0..2
        send(32, (byte) 3, new byte[] {8, 16, 24}, (byte) 3, new byte[] {0, 4, 8, 3, 16, 4}, (byte) 1, (byte) 0,
                7, 0, 30, 0, 0, 9, -60, -10, 0, 60);
        // Cell 0 (type 0) falls three rows into row 3; rows 0 to 2 take refill types 4, 3, 4; row
        // 4 keeps its type, (4 + 0) % 6 = 4.
        assertEquals(0, tiles[3][0].type);
        assertEquals(4, tiles[0][0].type);
        assertEquals(3, tiles[1][0].type);
        assertEquals(4, tiles[2][0].type);
        assertEquals(4, tiles[4][0].type);
        // Bob's hp eases from 120 toward the target 60 instead of jumping there, and ends exactly
        // at 60 with no delta left.
        assertTrue(bob.hp > 60);
        await(() -> bob.hp < 120 && bob.hp > 60);
        await(() -> bob.hp == 60 && bob.hpDelta == 0 && bob.mana == 0 && bob.manaDelta == 0);
        Player2 ann = GameScreen2.findPlayer(7);
        // Ann's mana shows 50 with no pending delta, checked right after Bob's values settle.
        assertEquals(50, ann.mana);
        assertEquals(0, ann.manaDelta);
        // the sparks of the cleared cells reach their targets and go
        java.lang.reflect.Field sparks = BoardScreen.class.getDeclaredField("particles");
        sparks.setAccessible(true);
        await(() -> ((Vector) sparks.get(board)).isEmpty());
    }
}
