/*
 * These tests drive the crafting list, inventory cells and store cells by handing server messages
 * straight to MessageHandler and pressing key slots that the running game loop reads. They then
 * check which texts a painted frame draws and which requests land in the connection's outgoing
 * queue. The emulated phone starts once for the class. Before each test the queue is emptied and
 * any dialog closed, so each assertSent sees only that test's requests. The tests share static
 * game state: hold clears both item lists before filling them, and the last test sets the
 * assigned-item sizes back to zero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.SentRequests.assertSent;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

import main.GameMidlet;
import phone.Phone;

/** The crafting panel, the inventory cells and the store cells. */
public class BuildPanelTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new GameMidlet());
        // Waits until the game loop has counted more than two idle ticks, so the canvas and its
        // loop are running before any test presses a slot.
        assertTrue(Phone.waitFor(() -> GameCanvas.idleTicks > 2));
    }

    @Before
    public void clear() {
        // assertSent takes the head of this queue, so requests left by earlier tests would be
        // checked in place of this test's own.
        MessageQueueThread.getQueue(Connection.getInstance().queue).removeAllElements();
        GameCanvas.closeDialog();
    }

    private static void send(int id, Object... fields) throws Exception {
        // The handler runs on the test thread with the fields encoded by Phone.payload, so no
        // socket is involved.
        MessageHandler.handle(id, Phone.payload(fields));
    }

    /** Presses the key slots one by one, each read by the game loop. */
    private static void press(int... slots) throws Exception {
        for (int slot : slots) {
            // The assertion fails the test as soon as one press is not read, and the next slot is
            // pressed only after that.
            assertTrue(Phone.press(GameCanvas.keyPressedFlags, slot, () -> GameCanvas.idleTicks));
        }
    }

    /** Graphics of a screen-sized image that keep the texts drawn on them. */
    private static final class Recorder extends J2SEDisplayGraphics {
        /**
         * Holds every drawn string in draw order.
         */
        final List<String> texts = new ArrayList<>();

        Recorder() {
            this(new J2SEMutableImage(GameCanvas.screenWidth, GameCanvas.screenHeight));
        }

        Recorder(J2SEMutableImage image) {
            super(clipped((BufferedImage) image.getImage()), image);
        }

        static Graphics2D clipped(BufferedImage image) {
            Graphics2D g = image.createGraphics();
            // Sets the clip to the whole image, so the Graphics2D given to the superclass starts
            // with a clip covering every pixel.
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        /**
         * Records the text only; position and anchor are dropped, so the assertions check what is
         * drawn, not where.
         */
        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
        }
    }

    /** A frame painted by the canvas shows these texts. */
    private static void assertDrawn(String... texts) throws Exception {
        Recorder g = new Recorder();
        // Canvas.paint is protected in MIDP, so it is found by reflection and made accessible
        // before the frame is painted on demand.
        Method paint = GameCanvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(GameCanvas.instance, g);
        // containsAll checks presence only, not order or count; the recorded list is the failure
        // message, so a mismatch shows every text drawn.
        assertTrue(g.texts.toString(), g.texts.containsAll(Arrays.asList(texts)));
    }

    @Test
    public void theServersRecipeListBuildsOnlyWhatTheInventoryCovers() throws Exception {
        // Message 50 fills the holdings, and message 51 then opens ListPanel as the sub-screen,
        // whose first entry is drawn below.
        send(50, (short) 4, 1, 5, 2, 3, 50, 2, 100, 3, (byte) 0, (byte) 0);
        send(51, (byte) 2, 1, 2);
        assertSame(ListPanel.getInstance(), GameCanvas.subScreen);
        assertDrawn("Hut", "Price: 25p", "Time: 5.000 s", "Fire: build", "5", "+");
        // Slot 6 moves the selection to the entry named Sword.
        press(6);
        assertDrawn("Sword");
        // Fire on that entry shows a notice naming the short ingredient instead of sending a
        // build.
        press(5);
        assertDrawn("Missing: Iron");
        GameCanvas.closeDialog();
        // The short build queued nothing.
        assertEquals(0, MessageQueueThread.getQueue(Connection.getInstance().queue).size());
        // Slot 4 then fire sends request 18 with payload 1, and the panel closes.
        press(4, 5);
        assertSent(18, 1);
        assertNull(GameCanvas.subScreen);
    }

    @Test
    public void inventoryAndStoreCellsShowTheirDetailsAndTheStoreBuys() throws Exception {
        // Here message 50 holds one entry; message 52 opens the panel, whose cell after slot 6
        // shows Sword with amount 2.
        send(50, (short) 1, 100, 3, (byte) 1, 100, (byte) 0);
        send(52);
        press(6);
        assertDrawn("Sword", "Amount: 2");
        // Message 53 fills the store; the drawn price carries the G suffix.
        send(53, (byte) 1, 3, (byte) 2, 120, 122);
        assertDrawn("Bomb", "Price: 300 G", "Info: Hits the target", "Level: 3");
        press(6, 5);
        // The buy sends request 16 with a short 122, a byte 1 and the int 2.
        assertSent(16, (short) 122, (byte) 1, 2);
        // Slot 13 closes the panel.
        press(13);
        assertNull(GameCanvas.subScreen);
    }

    /** Holds these id and count pairs. */
    private static void hold(int... pairs) throws Exception {
        // Both lists are cleared first, so the pairs are the whole holding.
        Game.inventory.removeAllElements();
        Game.resources.removeAllElements();
        // Pairs are read two at a time; with an odd-length array, pairs[i + 1] throws
        // ArrayIndexOutOfBoundsException. Ids below 100 go to Game.resources and the rest to
        // Game.inventory, so 50 is a resource and 121 an inventory item.
        for (int i = 0; i < pairs.length; i += 2) {
            InventoryEntry entry = new InventoryEntry();
            entry.itemId = pairs[i];
            entry.amount = pairs[i + 1];
            (entry.itemId < 100 ? Game.resources : Game.inventory).addElement(entry);
        }
    }

    @Test
    public void buildNamesTheFirstIngredientShortInEachIdRangeElseSends() throws Exception {
        // Each case is a recipe number, a holding and the notice expected. Recipe 1 names Wood
        // with 4 of id 1, but with 5 it moves on to name Raw Herb, because only 1 of id 50 is
        // held. Recipe 2 names Refined Crystal while id 51 is absent, then Repair kit while id 121
        // has count 0.
        Object[][] cases = {{1, new int[] {1, 4, 2, 3, 50, 2}, "Missing: Wood"},
            {1, new int[] {1, 5, 2, 3, 50, 1}, "Missing: Raw Herb"},
            {2, new int[] {3, 4, 121, 1}, "Missing: Refined Crystal"},
            {2, new int[] {3, 4, 51, 1, 121, 0}, "Missing: Repair kit"}};
        for (Object[] c : cases) {
            hold((int[]) c[1]);
            // The action is handled directly, without key presses.
            new BuildConfirmAction(Catalog.getRecipe((Integer) c[0])).handle();
            assertDrawn((String) c[2]);
            GameCanvas.closeDialog();
        }
        // None of the short cases queued a request.
        assertEquals(0, MessageQueueThread.getQueue(Connection.getInstance().queue).size());
        // With 1 of id 121 the recipe is covered, and request 18 goes out with payload 2.
        hold(3, 4, 51, 1, 121, 1);
        new BuildConfirmAction(Catalog.getRecipe(2)).handle();
        assertSent(18, 2);
    }

    @Test
    public void theTimerShowsHoursAndMinutesOnlyWhenNeededThenTheReadyLabel() throws Exception {
        // The second int of message 54 is the seconds left. Hours and minutes appear only when
        // needed, unpadded: 3725 is 1 h 2 min 5 s, giving 1:2:5; 65 gives 1:5; 59 stays 59; and 0
        // shows Ready.
        int[] seconds = {3725, 3600, 65, 59, 0};
        String[] texts = {"1:2:5", "1:0:0", "1:5", "59", "Ready"};
        for (int i = 0; i < seconds.length; i++) {
            send(54, 1, seconds[i]);
            assertDrawn("Hut", texts[i]);
        }
        // Slot 13 is the slot that closes the panel in the store test.
        press(13);
    }

    @Test
    public void theAmountTakesOffTheAssignedCopiesOfTheItemsCategory() throws Exception {
        // Item 100 holds 3 less the one copy assigned in category 0, giving 2. Item 101 holds 5
        // less 2 in category 1, giving 3. Item 120 holds 4, and nothing is set for category 2, so
        // it shows 4.
        hold(100, 3, 101, 5, 120, 4);
        Game.assignedItems[0].setSize(1);
        Game.assignedItems[1].setSize(2);
        ListPanel.detailsVisible = true;
        String[] amounts = {"Amount: 2", "Amount: 3", "Amount: 4"};
        for (int i = 0; i < 3; i++) {
            // The cell index and the category passed to ItemButton move together for each of the
            // three items.
            ListPanel.selectedIndex = 3 + i;
            new ItemButton("", 0, i).onActivate();
            Recorder g = new Recorder();
            // The panel paints itself here, not through the canvas.
            ListPanel.getInstance().paint(g);
            assertTrue(g.texts.toString(), g.texts.contains(amounts[i]));
        }
        // Sizes go back to zero so later tests see no assigned copies.
        Game.assignedItems[0].setSize(0);
        Game.assignedItems[1].setSize(0);
    }
}
