/*
 * These tests hand menu messages to MessageHandler and pick entries through the game loop with the
 * down and fire slots. They then check the requests queued for the server and the event ids given
 * to a recording GameScreen. Start sets player id 7, which is the first field of every request 19.
 * Before each test the queue is emptied and any dialog closed. The event list handed is kept
 * across tests, so the tests that read it clear it first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.SentRequests.assertSent;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameMidlet;
import phone.Phone;

/** The server's menus, item use on a target, the menu requests, the icon buttons. */
public class MenuActionsTest {
    /**
     * Event ids the recording screen receives, in order.
     */
    private static final Vector handed = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new GameMidlet());
        assertTrue(Phone.waitFor(() -> GameCanvas.idleTicks > 2));
        GameCanvas.currentScreen = new GameScreen() {
            public void handleEvent(int event, int item) {
                handed.addElement(event);
            }
        };
        // Player id 7 appears in the requests the menus send.
        Game.playerId = 7;
    }

    @Before
    public void clear() {
        MessageQueueThread.getQueue(Connection.getInstance().queue).removeAllElements();
        GameCanvas.closeDialog();
    }

    /** Hands a server message with these fields (Integer, Short, Byte, String) to the handler. */
    private static void send(int id, Object... fields) throws Exception {
        MessageHandler.handle(id, Phone.payload(fields));
    }

    /** Walks down to the entry of the open popup and chooses it with fire, through the game loop. */
    private static void choose(int index) throws Exception {
        for (int i = 0; i <= index; i++) {
            // Slot 8 for each step down, then slot 5 on the last pass, so index 0 is fire only.
            int slot = i < index ? 8 : 5;
            assertTrue(Phone.press(GameCanvas.keyPressedFlags, slot, () -> GameCanvas.idleTicks));
        }
    }

    /**
     * Each id becomes its own entry with amount 1, in the given order, so duplicates give separate
     * entries.
     */
    private static void hold(int... ids) {
        Game.inventory.removeAllElements();
        for (int id : ids) {
            InventoryEntry entry = new InventoryEntry();
            entry.itemId = id;
            entry.amount = 1;
            Game.inventory.addElement(entry);
        }
    }

    @Test
    public void theServersTargetMenuUsesTheHeldItemOnTheTarget() throws Exception {
        hold(100, 120);
        // Message 60 with target 5 opens the target menu; choosing its first entry sends request
        // 19 with player 7, target 5 and item 120, sets screen 10 and leaves the popup menu.
        send(60, 5);
        choose(0);
        assertSent(19, 7, 5, 120);
        assertEquals(10, Game.getInstance().screen);
        assertNotSame(PopupMenu.getInstance(), GameCanvas.popupScreen);
    }

    @Test
    public void aPressLeftUnreadOnTheScreenChoosesNothingInTheMenuTheServerOpensNext() throws Exception {
        hold(120);
        // A fire flag set by hand is left for a tick of the current screen before the menu opens.
        GameCanvas.keyPressedFlags[5] = true;
        assertTrue(Phone.waitForChange(() -> GameCanvas.idleTicks));
        send(60, 5);
        for (int i = 0; i < 2; i++) {
            assertTrue(Phone.waitForChange(() -> GameCanvas.idleTicks));
        }
        // Two ticks later the queue is still empty, so that press chose nothing in the new menu; a
        // real fire afterwards still sends.
        assertEquals(0, MessageQueueThread.getQueue(Connection.getInstance().queue).size());
        choose(0);
        assertSent(19, 7, 5, 120);
    }

    @Test
    public void itemUseTakesTheFirstItemOfItsKindOrShowsTheMessageAndScreen8() throws Exception {
        int[] used = {120, 121, 122};
        for (int i = 0; i < 3; i++) {
            // Entries 0 to 2 use items 120, 121 and 122. Each takes the first matching entry even
            // with 121 held twice.
            hold(100, 122, 121, 120, 121);
            send(60, 5);
            choose(i);
            assertSent(19, 7, 5, used[i]);

            hold(100, 101);
            // Resets the screen so that the 8 checked below comes from this choice.
            Game.getInstance().showScreen(0, 0);
            send(60, 5);
            choose(i);
            // With only 100 and 101 held, each entry shows a dialog and screen 8 and sends
            // nothing.
            assertTrue(Phone.waitFor(() -> GameCanvas.popupScreen == GameCanvas.dialogManager));
            assertEquals(8, Game.getInstance().screen);
            assertEquals(0, MessageQueueThread.getQueue(Connection.getInstance().queue).size());
            GameCanvas.closeDialog();
        }
    }

    @Test
    public void eachRequestOfTheServersMenuSendsItsValues() throws Exception {
        // Each row is a request id, then its fields, for entry i of the menu from message 61. Rows
        // 1 and 2 differ only in the last field, 2 then 1, as do rows 5 and 6. 130 goes out as a
        // short, and 200 as a byte, which Java stores as -56.
        Object[][] expected = {{14, 120, 2}, {14, 120, 1}, {15, 1}, {13, 7, (byte) 3},
            {16, (short) 130, (byte) 200, 2}, {16, (short) 130, (byte) 200, 1}, {20, 10}};
        for (int i = 0; i < expected.length; i++) {
            send(61, 120, (byte) 3, 130, 200, 9, (byte) 7);
            choose(i);
            // Copies all but the id into the fields given to assertSent.
            Object[] fields = new Object[expected[i].length - 1];
            System.arraycopy(expected[i], 1, fields, 0, fields.length);
            assertSent((Integer) expected[i][0], fields);
        }
    }

    /** Opens the server's sub-menu under the title, then the choices from its entry. */
    private static void openOptions(String title) throws Exception {
        // Message 62 carries the title and two named choices, Feed with 10 and Play with 20; fire
        // on the first entry opens those choices.
        send(62, 9, title, 4, (byte) 1, (byte) 2, "Feed", (byte) 10, "Play", (byte) 20);
        choose(0);
    }

    @Test
    public void theOptionMenuLeadsWithTheExtraOptionOnlyUnderTheSpecialTitle() throws Exception {
        handed.removeAllElements();
        // Under MenuOwner.specialTitle an extra first choice hands event 50 to the screen, and
        // Play moves to index 2.
        openOptions(MenuOwner.specialTitle);
        choose(0);
        assertEquals("[50]", handed.toString());
        openOptions(MenuOwner.specialTitle);
        choose(2);
        assertSent(17, 4, (byte) 1, 9, (byte) 20);
        // Under another title Feed is at index 0; request 17 sends 4, byte 1, 9 and the choice's
        // byte.
        openOptions("Shop");
        choose(0);
        assertSent(17, 4, (byte) 1, 9, (byte) 10);
    }

    @Test
    public void theStatusRequestIdFollowsTheStatus() throws Exception {
        // Status 0 sends 11, statuses 1 to 6 send 9, and status 7 sends 10; each also opens a
        // dialog.
        int[] requests = {11, 9, 9, 9, 9, 9, 9, 10};
        for (int status = 0; status < 8; status++) {
            Session.getInstance().status = status;
            new StatusMessageAction().handle();
            assertSent(20, requests[status]);
            assertSame(GameCanvas.dialogManager, GameCanvas.popupScreen);
        }
    }

    @Test
    public void theIconButtonsHandTheirCommandIdToTheScreen() throws Exception {
        handed.removeAllElements();
        for (int i = 0; i < 3; i++) {
            // Message 63 with a short 1 opens the icon buttons; the first three hand 14, 12 and 13
            // in that order.
            send(63, (short) 1);
            choose(i);
        }
        assertEquals("[14, 12, 13]", handed.toString());
    }
}
