/*
 * Drives the game's real canvas and message handler from JUnit. The server port is set so that
 * outgoing requests stay in the connection's queue, where tests read them as Message objects. Each
 * test feeds server messages by id through send, then presses keys or taps, waits a number of
 * canvas frames, and reads private fields by reflection. freshWheel resets the shared static state
 * before every test, and the tests rely on the world screen and queue captured once in start.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;
import phone.Phone;

/** The lucky wheel and the money-transfer amount menu, opened by the server. */
public class WheelAndTransferTest {
    /**
     * Screen current once startup settles; the wheel tests expect Close to return here, and
     * freshWheel restores it.
     */
    private static Screen world;
    /**
     * Outgoing requests stay here unsent, so element 0 is the first request a test caused.
     */
    private static Vector queue;

    @BeforeClass
    public static void start() throws Exception {
        System.setProperty("Server-Port", "1"); // nothing listens: requests stay queued
        GameMidlet midlet = new GameMidlet();
        Phone.start(midlet);
        // Waits for more than two idle ticks so the canvas loop is running before its current
        // screen is captured.
        assertTrue(Phone.waitFor(() -> GameCanvas.idleTicks > 2));
        world = GameCanvas.currentScreen;
        queue = MessageQueueThread.getQueue(Connection.getInstance().queue);
    }

    @Before
    public void freshWheel() throws Exception {
        // Resends message 1 with player 7, "Alice" each time, so sendRewards(7, ...) lands on
        // GameMidlet.localPlayer.
        send(1, 7, "Alice");
        SpinWheelScreen.clears();
        GameCanvas.currentScreen = world;
        GameCanvas.closeDialog();
        GameCanvas.pointerDown = false;
        // Emptied last, so nothing the resets above queue is counted by a test's queue size
        // checks.
        queue.removeAllElements();
    }

    /** Hands a server message with these fields (Byte, Short, Integer, String) to the handler. */
    private static void send(int id, Object... fields) throws Exception {
        MessageHandler.handle(id, Phone.payload(fields));
    }

    /** A player's rewards, one of each kind given (1 item 120, 2 money, 3 xp, 4 second), 10 * kind. */
    private static void sendRewards(int playerId, int... kinds) throws Exception {
        // Header is player id and 0 as ints, then the count as a byte; sendRewards(7, 2, 3)
        // appends (byte)2, 120, 20, 20, 20, "Bomb" and then (byte)3, 120, 30, 30, 30, "Bomb".
        Vector<Object> fields = new Vector<>(Arrays.asList(playerId, 0, (byte) kinds.length));
        for (int kind : kinds) {
            fields.addAll(Arrays.asList((byte) kind, 120, 10 * kind, 10 * kind, 10 * kind, "Bomb"));
        }
        send(41, fields.toArray());
    }

    private static Object get(String name) throws Exception {
        return get(SpinWheelScreen.getInstance(), name);
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * With frames 0 it returns at once, so a press can be made before the next message arrives.
     */
    private static void key(boolean down, int key, int frames) throws Exception {
        if (down) {
            GameCanvas.instance.keyPressed(key);
        } else {
            GameCanvas.instance.keyReleased(key);
        }
        frames(frames);
    }

    private static void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // One pass is one canvas frame: it waits until idleTicks changes and fails the test if
            // it does not.
            assertTrue(Phone.waitForChange(() -> GameCanvas.idleTicks));
        }
    }

    /** Waits for Close (up to 20 s) after that many rewards; true if a reveal was seen while it was not offered. */
    private static boolean untilDone(int rewards) throws Exception {
        SpinWheelScreen wheel = SpinWheelScreen.getInstance();
        boolean[] revealed = (boolean[]) get("revealed");
        boolean partly = false;
        // Polls every 5 ms; a timeout does not fail here, but the revealed checks below will if
        // the reveals are incomplete.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && wheel.centerCommand != get("doneButton"); Thread.sleep(5)) {
            // Set once the first reward is revealed but the last is not while Spinning still
            // shows, so it needs rewards of at least 1.
            partly |= revealed[0] && !revealed[rewards - 1] && wheel.centerCommand == get("spinningButton");
        }
        for (int i = 0; i < 3; i++) {
            // Exactly the first rewards slots must be revealed; untilDone(2) expects true, true,
            // false.
            assertEquals(i < rewards, revealed[i]);
        }
        return partly;
    }

    @Test
    public void wheelSpinsRevealsAndGrantsTheRewards() throws Exception {
        send(40, (short) 3);
        assertSame(SpinWheelScreen.getInstance(), GameCanvas.currentScreen);
        key(true, -5, 4);
        key(false, -5, 2);
        Message request = (Message) queue.elementAt(0);
        // Pointer rests at 90 (as the pointer test checks), so the sent value is the chosen angle
        // above that rest, cut to a byte.
        byte raise = (byte) ((Integer) get("chosenAngle") - 90);
        assertEquals(21, request.id);
        // A short 3 echoing message 40's value, then a four-byte field ending in raise.
        assertArrayEquals(new byte[] {0, 3, 0, 0, 0, raise}, request.data.toByteArray());
        assertSame(GameCanvas.dialogManager, GameCanvas.popupScreen);

        sendRewards(7, 2, 3, 1);
        assertNull(GameCanvas.popupScreen);
        untilDone(3);
        Player2 alice = GameMidlet.localPlayer;
        int texts = GameCanvas.dynamicSprites.size();
        key(true, -5, 2);
        assertSame(world, GameCanvas.currentScreen);
        // Kind 2 gives 10 * 2 = 20 into currencies[0], and kind 3 gives 30 experience.
        assertEquals(20, alice.currencies[0]);
        assertEquals(30, alice.experience);
        assertTrue(GameCanvas.dynamicSprites.size() >= texts + 3);

        // another player's reward only rises above that player
        Player2 bob = new Player2();
        bob.id = 9;
        bob.posX = 120;
        // Bob sits at x 120 in Screen.players, so his reward text must be placed from his
        // position, not Alice's.
        Screen.players.addElement(bob);
        sendRewards(9, 4);
        // Kind 4 gives 10 * 4 = 40 into currencies[2] for player 9 only.
        assertEquals(40, bob.currencies[2]);
        assertEquals(0, alice.currencies[2]);
        FloatingText text = (FloatingText) GameCanvas.dynamicSprites.lastElement();
        assertEquals("+40" + Texts.secondCurrencyUnit, text.text);
        assertEquals(120, text.x);
        assertTrue(text.delay > 100);
    }

    @Test
    public void twoRewardsAreRevealedAndCloseGrantsThemInsideTheView() throws Exception {
        send(40, (short) 3);
        key(true, -5, 4);
        key(false, -5, 2);
        sendRewards(7, 2, 3);
        untilDone(2);
        key(true, -5, 2);
        assertSame(world, GameCanvas.currentScreen);
        assertEquals(20, GameMidlet.localPlayer.currencies[0]);
        assertEquals(30, GameMidlet.localPlayer.experience);
        FloatingText text = (FloatingText) GameCanvas.dynamicSprites.lastElement();
        assertEquals("+30 xp", text.text);
        // The last text shown is the xp reward, and it must lie within the visible view height.
        assertTrue(text.y > 0 && text.y < GameCanvas.viewHeight);
    }

    @Test
    public void pointerRisesOnlyWhileFireIsHeldAfterStartAndNoSecondSpinWhilePending() throws Exception {
        // a press held from the screen before starts the wheel but raises nothing
        key(true, -5, 0);
        send(40, (short) 4);
        frames(5);
        // Five frames with that old press held leave the pointer at its rest angle.
        assertEquals(90, get("pointerAngle"));
        key(false, -5, 2);
        assertEquals(0, queue.size());

        // a new press, held, raises it; the release sends the spin
        key(true, -5, 5);
        int raised = (Integer) get("pointerAngle");
        assertTrue(raised > 90);
        key(false, -5, 2);
        assertEquals(1, queue.size());
        // A quick press and release before results arrive, which also must not add a request.
        key(true, -5, 0);
        key(false, -5, 2);
        sendRewards(7, 2, 2, 2);
        // while the result is pending it sinks though held, and a release sends no second spin
        key(true, -5, 3);
        assertTrue((Integer) get("pointerAngle") < raised);
        key(false, -5, 2);
        assertEquals(1, queue.size());
        // Close is offered only once all three rewards are revealed
        assertTrue(untilDone(3));
    }

    @Test
    public void amountMenuPicksByKeysAndTapAndSendsTheConfirmedAmount() throws Exception {
        send(42);
        AmountMenu menu = AmountMenu.getInstance();
        assertSame(menu, GameCanvas.popupScreen);
        // These four arrow presses must end on cell 6.
        for (int arrow : new int[] {-4, -2, -2, -3}) {
            key(true, arrow, 2);
        }
        assertEquals(6, AmountMenu.getSelected(menu));
        Method tap = GameCanvas.class.getDeclaredMethod("pointerPressed", int.class, int.class);
        tap.setAccessible(true);
        // Two and a half cell widths from the left edge, half a cell down: the middle of cell 2 in
        // the first row.
        int x = (Integer) get(menu, "menuX") + (Integer) get(menu, "cellWidth") * 5 / 2;
        int y = (Integer) get(menu, "menuY") + (Integer) get(menu, "cellHeight") / 2;
        // Taps repeat, up to 20 times, until the selection reads 2.
        for (int i = 0; i < 20 && AmountMenu.getSelected(menu) != 2; i++) {
            tap.invoke(GameCanvas.instance, x, y);
            frames(2);
        }
        assertEquals(2, AmountMenu.getSelected(menu));

        // The first fire only opens the confirm dialog; the second sends the transfer.
        key(true, -5, 2);
        assertSame(GameCanvas.dialogManager, GameCanvas.popupScreen);
        assertEquals(0, queue.size());
        key(true, -5, 2);
        Message transfer = (Message) queue.elementAt(0);
        assertEquals(22, transfer.id);
        // The payload is the four-byte amount alone.
        assertArrayEquals(new byte[] {0, 0, 0x27, 0x10}, transfer.data.toByteArray());
        assertNull(GameCanvas.popupScreen);

        send(42);
        // Key -7 closes the menu without queuing anything.
        key(true, -7, 2);
        assertNull(GameCanvas.popupScreen);
    }

    @Test
    public void resultsBoxAndAmountGridEndInTheViewAboveTheTouchBar() throws Exception {
        // Precondition for the bounds checks below: the view ends above the touch bar.
        assertTrue(GameCanvas.viewHeight < GameCanvas.touchMenu.barY);
        // A count byte of 2, then that many strings.
        send(36, (byte) 2, "Ann wins", "Gold +120");
        Results box = Results.getInstance();
        assertTrue(box.boxY + box.boxHeight <= GameCanvas.viewHeight);
        send(42);
        AmountMenu menu = AmountMenu.getInstance();
        assertTrue((Integer) get(menu, "menuY") + (Integer) get(menu, "menuHeight") <= GameCanvas.viewHeight);
    }
}
