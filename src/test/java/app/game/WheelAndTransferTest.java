/*
 * Drives the lucky wheel and the transfer amount menu with server messages handed straight to
 * MessageHandler, and with real key and pointer events run through the game loop. A spin is a fire
 * press held after Start, and its release queues request 21. Message 41 then delivers the rewards,
 * and the test polls the wheel's private slots until Close is offered and the rewards reach the
 * players. Message 42 opens the amount menu, whose confirmed choice queues request 22. Requests
 * are read straight from the command queue, which stays filled because nothing listens on the
 * server port.
 */
package app.game;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.main.GameMidlet;
import phone.Phone;

/** The lucky wheel and the money-transfer amount menu, opened by the server. */
public class WheelAndTransferTest {
    /**
     * The screen that is current after start-up, restored before each test so the wheel always
     * opens from the same place.
     */
    private static GameScreen world;
    /**
     * The client's pending commands, cleared before each test so that indexes and sizes count only
     * that test's requests.
     */
    private static Vector queue;

    @BeforeClass
    public static void start() throws Exception {
        // Port 1 is set before the MIDlet starts, so the client never connects and queued requests
        // can be inspected.
        System.setProperty("Server-Port", "1"); // nothing listens: requests stay queued
        GameMidlet midlet = new GameMidlet();
        Phone.start(midlet);
        assertTrue(Phone.waitFor(() -> GameCanvas.frameCounter > 2));
        // Short frames let the held-key and animation checks finish in fewer real milliseconds.
        Timing.frameMillis = 10;
        world = GameCanvas.currentScreen;
        queue = CommandQueueThread.getQueue(NetClient.getInstance().commands);
    }

    @Before
    public void freshWheel() throws Exception {
        // Message 1 makes id 7, named Alice, the local player, so rewards sent for 7 reach her.
        send(1, 7, "Alice");
        RouletteScreen.clears();
        GameCanvas.currentScreen = world;
        // Closes dialogs and clears keys so that nothing open or held from an earlier test leaks
        // into the next one.
        GameCanvas.closeDialog();
        GameCanvas.clearAllKeys();
        queue.removeAllElements();
    }

    /** Hands a server message with these fields (Byte, Short, Integer, String) to the handler. */
    private static void send(int id, Object... fields) throws Exception {
        MessageHandler.handle(id, Phone.payload(fields));
    }

    /** A player's rewards, one of each kind given (1 item 120, 2 gold, 3 xp, 4 gems), 10 * kind. */
    private static void sendRewards(int playerId, int... kinds) throws Exception {
        // The player id and an int 0 come first, then the count byte. Each reward is then a kind
        // byte, the int 120, three ints of 10 * kind and the string "Bomb"; kind 2 gives 20 in
        // each of the three ints.
        Vector<Object> fields = new Vector<>(Arrays.asList(playerId, 0, (byte) kinds.length));
        for (int kind : kinds) {
            fields.addAll(Arrays.asList((byte) kind, 120, 10 * kind, 10 * kind, 10 * kind, "Bomb"));
        }
        send(41, fields.toArray());
    }

    private static Object get(String name) throws Exception {
        return get(RouletteScreen.getInstance(), name);
    }

    private static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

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
            assertTrue(Phone.waitForChange(() -> GameCanvas.frameCounter));
        }
    }

    /** Waits for Close (up to 20 s) after that many rewards; true if a reveal was seen while it was not offered. */
    private static boolean untilDone(int rewards) throws Exception {
        RouletteScreen wheel = RouletteScreen.getInstance();
        // The wheel's own array, so changes the loop makes to it are seen while polling.
        boolean[] revealed = (boolean[]) get("slotStopped");
        boolean partly = false;
        // Polls every 5 ms for up to 20 s until the left command becomes the done state.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && wheel.leftCommand != get("doneState"); Thread.sleep(5)) {
            // Records whether the first slot was revealed, but not the last, while the left
            // command was still the spin state.
            partly |= revealed[0] && !revealed[rewards - 1] && wheel.leftCommand == get("spinState");
        }
        // Afterwards exactly the first rewards slots of the three must be revealed: with rewards
        // 2, slots 0 and 1 are true and slot 2 is false. Rewards must be at least 1, since the
        // loop above reads slot rewards - 1.
        for (int i = 0; i < 3; i++) {
            assertEquals(i < rewards, revealed[i]);
        }
        return partly;
    }

    @Test
    public void wheelSpinsRevealsAndGrantsTheRewards() throws Exception {
        // Message 40 with 3 opens the wheel; the 3 comes back as the leading short of the spin
        // request.
        send(40, (short) 3);
        assertSame(RouletteScreen.getInstance(), GameCanvas.currentScreen);
        key(true, -6, 2);
        // Fire is held for ten frames to raise the pointer, then released to send the spin.
        key(true, -5, 10);
        key(false, -5, 2);
        Command request = (Command) queue.elementAt(0);
        // The request ends with an int of selectedAngle minus 90; only its low byte is compared,
        // since the three bytes above it are zero.
        byte raise = (byte) ((Integer) get("selectedAngle") - 90);
        assertEquals(21, request.id);
        assertArrayEquals(new byte[] {0, 3, 0, 0, 0, raise}, request.payload.toByteArray());
        // A message box covers the wheel while the result is pending, and the rewards message
        // removes it.
        assertSame(GameCanvas.messageBox, GameCanvas.overlay);

        // Kinds 2, 3 and 1 for Alice: the 20 in money[0] and the 30 experience are checked after
        // Close.
        sendRewards(7, 2, 3, 1);
        assertNull(GameCanvas.overlay);
        untilDone(3);
        Player2 alice = GameMidlet.localPlayer;
        int texts = GameCanvas.particles.size();
        // Close goes back to the world and grants the rewards, and each one adds a rising text.
        key(true, -6, 2);
        assertSame(world, GameCanvas.currentScreen);
        assertEquals(20, alice.money[0]);
        assertEquals(30, alice.experience);
        assertTrue(GameCanvas.particles.size() >= texts + 3);

        // another player's reward only rises above that player
        Player2 bob = new Player2();
        bob.id = 9;
        // Bob stands at x 120, where his reward text is expected to appear.
        bob.x = 120;
        GameScreen2.players.addElement(bob);
        // Kind 4 gives 40 to Bob's money[2] without any wheel, while Alice's money[2] stays 0.
        sendRewards(9, 4);
        assertEquals(40, bob.money[2]);
        assertEquals(0, alice.money[2]);
        Particle text = (Particle) GameCanvas.particles.lastElement();
        assertEquals("+40" + Strings.otherCurrencyUnit, text.text);
        assertEquals(120, text.x);
        assertTrue(text.delay > 100);
    }

    @Test
    public void twoRewardsAreRevealedAndCloseGrantsThemInsideTheView() throws Exception {
        send(40, (short) 3);
        key(true, -6, 2);
        key(true, -5, 10);
        key(false, -5, 2);
        sendRewards(7, 2, 3);
        // Only two slots are revealed; the third stays hidden when Close is offered.
        untilDone(2);
        key(true, -6, 2);
        assertSame(world, GameCanvas.currentScreen);
        assertEquals(20, GameMidlet.localPlayer.money[0]);
        assertEquals(30, GameMidlet.localPlayer.experience);
        Particle text = (Particle) GameCanvas.particles.lastElement();
        // The last text is the experience reward, 30 for kind 3, and it must sit between 0 and
        // clipHeight.
        assertEquals("+30 xp", text.text);
        assertTrue(text.y > 0 && text.y < GameCanvas.clipHeight);
    }

    @Test
    public void pointerRisesOnlyWhileFireIsHeldAfterStartAndNoSecondSpinWhilePending() throws Exception {
        // a press before Start raises nothing, nor, after Start, a press held from the screen before
        send(40, (short) 4);
        // Fire pressed before Start leaves the pointer at its starting 90.
        key(true, -5, 5);
        assertEquals(90, get("pointerAngle"));
        GameCanvas.currentScreen = world;
        // Reopening the wheel while fire is still held, then pressing Start, still raises nothing,
        // and the release queues no spin.
        send(40, (short) 4);
        key(true, -6, 5);
        assertEquals(90, get("pointerAngle"));
        key(false, -5, 2);
        assertEquals(0, queue.size());

        // a new press, held, raises it up to 270; the release sends the spin
        key(true, -5, 70);
        // After 70 held frames, the pointer has reached 270.
        assertEquals(270, get("pointerAngle"));
        key(false, -5, 2);
        assertEquals(1, queue.size());
        // A quick press and release before the result arrives.
        key(true, -5, 0);
        key(false, -5, 2);
        sendRewards(7, 2, 2, 2);
        // while the result is pending it sinks though held, and a release sends no second spin
        key(true, -5, 10);
        assertTrue((Integer) get("pointerAngle") < 260);
        key(false, -5, 2);
        assertEquals(1, queue.size());
        // Close is offered only once all three rewards are revealed
        assertTrue(untilDone(3));
    }

    @Test
    public void amountMenuPicksByKeysAndTapAndSendsTheConfirmedAmount() throws Exception {
        send(42);
        AmountMenu menu = AmountMenu.getInstance();
        assertSame(menu, GameCanvas.overlay);
        // Four arrow presses move the selection to index 6.
        for (int arrow : new int[] {-4, -2, -2, -3}) {
            key(true, arrow, 2);
        }
        assertEquals(6, AmountMenu.getSelectedIndex(menu));
        Method tap = GameCanvas.class.getDeclaredMethod("pointerPressed", int.class, int.class);
        tap.setAccessible(true);
        // A tap 2.5 cell widths and half a cell height from the menu's corner hits the middle of
        // the third cell in the first row, index 2. Taps repeat, up to 20 times with two frames
        // each, until the selection is 2.
        int x = (Integer) get(menu, "menuX") + (Integer) get(menu, "cellWidth") * 5 / 2;
        int y = (Integer) get(menu, "menuY") + (Integer) get(menu, "cellHeight") / 2;
        for (int i = 0; i < 20 && AmountMenu.getSelectedIndex(menu) != 2; i++) {
            tap.invoke(GameCanvas.instance, x, y);
            frames(2);
        }
        assertEquals(2, AmountMenu.getSelectedIndex(menu));

        // The first softkey asks for confirmation instead of sending.
        key(true, -6, 2);
        assertSame(GameCanvas.messageBox, GameCanvas.overlay);
        assertEquals(0, queue.size());
        key(true, -5, 2);
        Command transfer = (Command) queue.elementAt(0);
        assertEquals(22, transfer.id);
        // The payload is the int 0x2710, that is 10000, the amount picked at index 2.
        assertArrayEquals(new byte[] {0, 0, 0x27, 0x10}, transfer.payload.toByteArray());
        assertNull(GameCanvas.overlay);

        send(42);
        // The other softkey closes a freshly opened menu.
        key(true, -7, 2);
        assertNull(GameCanvas.overlay);
    }

    @Test
    public void resultsBoxAndAmountGridEndInTheViewAboveTheTouchPad() throws Exception {
        // The touch pad starts below the drawn view, so both the results box and the menu must end
        // at or above clipHeight.
        assertTrue(GameCanvas.clipHeight < GameCanvas.touchPad.y);
        send(36, (byte) 2, "Ann wins", "Gold +120");
        MessageDialog box = MessageDialog.getInstance();
        assertTrue(box.y + box.height <= GameCanvas.clipHeight);
        send(42);
        AmountMenu menu = AmountMenu.getInstance();
        assertTrue((Integer) get(menu, "menuY") + (Integer) get(menu, "menuHeight") <= GameCanvas.clipHeight);
    }
}
