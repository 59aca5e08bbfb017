/*
 * Checks the build panel, inventory cells and shop cells. Server messages 50 to 54 go straight
 * into MessageHandler, key slots are pressed through the game loop, and frames are painted into a
 * Recorder that keeps every drawn string. assertDrawn calls the canvas's private paint by
 * reflection, so it sees the texts a real frame would draw. hold rewrites GameData's resource and
 * item lists directly, and clear empties the request queue and closes any dialog, so no test sees
 * another test's leftovers.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static app.game.SentRequests.assertSent;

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

import app.game.main.GameMidlet;
import phone.Phone;

/** The build panel, the inventory cells and the shop cells. */
public class BuildPanelTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new GameMidlet());
        assertTrue(Phone.waitFor(() -> GameCanvas.frameCounter > 2));
    }

    @Before
    public void clear() {
        CommandQueueThread.getQueue(NetClient.getInstance().commands).removeAllElements();
        GameCanvas.closeDialog();
    }

    private static void send(int id, Object... fields) throws Exception {
        MessageHandler.handle(id, Phone.payload(fields));
    }

    /** Presses the key slots one by one, each read by the game loop. */
    private static void press(int... slots) throws Exception {
        for (int slot : slots) {
            assertTrue(Phone.press(GameCanvas.keyJustPressed, slot, () -> GameCanvas.frameCounter));
        }
    }

    /** Graphics of a screen-sized image that keep the texts drawn on them. */
    private static final class Recorder extends J2SEDisplayGraphics {
        /**
         * Only drawString is overridden, so all other drawing still lands on the image while the
         * texts are collected.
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
            // The wrapped Graphics2D gets an explicit clip the size of the image.
            g.setClip(0, 0, image.getWidth(), image.getHeight());
            return g;
        }

        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
        }
    }

    /** A frame painted by the canvas shows these texts. */
    private static void assertDrawn(String... texts) throws Exception {
        Recorder g = new Recorder();
        Method paint = GameCanvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(GameCanvas.instance, g);
        // containsAll ignores order and extra texts; on failure the message lists everything that
        // was drawn.
        assertTrue(g.texts.toString(), g.texts.containsAll(Arrays.asList(texts)));
    }

    @Test
    public void theServersBuildListBuildsOnlyWhatTheInventoryCovers() throws Exception {
        GameScreen before = GameCanvas.currentScreen;
        // Message 50 fills the inventory and message 51 lists buildings 1 and 2; only the Hut (1)
        // is covered, so the panel opens on it.
        send(50, (short) 4, 1, 5, 2, 3, 50, 2, 100, 3, (byte) 0, (byte) 0);
        send(51, (byte) 2, 1, 2);
        assertSame(Layout.instance, GameCanvas.currentScreen);
        assertDrawn("Hut", "Points: 25p", "Price: 5.000 gold", "Select to build.", "5", "+");
        // Moving to the Sword and firing only shows the missing material; no request goes out.
        press(6, 5);
        assertDrawn("Sword", "Missing: Iron");
        GameCanvas.closeDialog();
        assertEquals(0, CommandQueueThread.getQueue(NetClient.getInstance().commands).size());
        // Back on the Hut, fire sends request 18 with building 1 and returns to the screen shown
        // before.
        press(4, 5);
        assertSent(18, 1);
        assertSame(before, GameCanvas.currentScreen);
    }

    @Test
    public void inventoryAndShopCellsShowTheirInfoAndTheShopBuys() throws Exception {
        GameScreen before = GameCanvas.currentScreen;
        send(50, (short) 1, 100, 3, (byte) 1, 100, (byte) 0);
        send(52);
        press(6);
        assertDrawn("Sword", "Free: 2");
        send(53, (byte) 1, 3, (byte) 2, 120, 122);
        assertDrawn("Bomb", "Price: 300 coins", "Info: Hits the target", "Level: 3");
        press(6, 5);
        assertSent(16, (short) 122, (byte) 1, 2);
        press(13);
        assertSame(before, GameCanvas.currentScreen);
    }

    /** Holds these id and count pairs. */
    private static void hold(int... pairs) throws Exception {
        GameData.items.removeAllElements();
        GameData.resources.removeAllElements();
        // Ids below 100 go to resources and the rest to items.
        for (int i = 0; i < pairs.length; i += 2) {
            InventoryEntry entry = new InventoryEntry();
            entry.id = pairs[i];
            entry.count = pairs[i + 1];
            (entry.id < 100 ? GameData.resources : GameData.items).addElement(entry);
        }
    }

    @Test
    public void buildNamesTheFirstMaterialShortInEachIdRangeElseSends() throws Exception {
        // Each case is a building id, the id and count pairs held, and the message expected for
        // the first material that falls short.
        Object[][] cases = {{1, new int[] {1, 4, 2, 3, 50, 2}, "Missing: Wood"},
            {1, new int[] {1, 5, 2, 3, 50, 1}, "Missing: Raw Herb"},
            {2, new int[] {3, 4, 121, 1}, "Missing: Refined Crystal"},
            {2, new int[] {3, 4, 51, 1, 121, 0}, "Missing: Repair kit"}};
        for (Object[] c : cases) {
            hold((int[]) c[1]);
            new BuildAction(Assets.getBuilding((Integer) c[0])).execute();
            assertDrawn((String) c[2]);
            GameCanvas.closeDialog();
        }
        // None of the four short cases queued a request.
        assertEquals(0, CommandQueueThread.getQueue(NetClient.getInstance().commands).size());
        // With every material covered, building 2 is sent as request 18.
        hold(3, 4, 51, 1, 121, 1);
        new BuildAction(Assets.getBuilding(2)).execute();
        assertSent(18, 2);
    }

    @Test
    public void theTimerShowsHoursAndMinutesOnlyWhenNeededThenTheReadyLabel() throws Exception {
        int[] seconds = {3725, 3600, 65, 59, 0};
        // 3725 s is 1 h 2 min 5 s, giving "1:2:5"; fields are not zero-padded, hours and minutes
        // are left out when not needed, and 0 shows "Ready".
        String[] texts = {"1:2:5", "1:0:0", "1:5", "59", "Ready"};
        for (int i = 0; i < seconds.length; i++) {
            send(54, 1, seconds[i]);
            assertDrawn("Hut", texts[i]);
        }
        // Slot 13 (key -7) leaves the panel.
        press(13);
    }

    @Test
    public void theFreeCountTakesOffTheEquippedCopiesOfTheItemsSlotType() throws Exception {
        // Held: item 100 ×3, item 101 ×5, item 120 ×4; equipped lists 0 and 1 get sizes 1 and 2.
        hold(100, 3, 101, 5, 120, 4);
        GameData.equipped[0].setSize(1);
        GameData.equipped[1].setSize(2);
        // 3 − 1 = 2 for item 100, 5 − 2 = 3 for item 101, and 4 for item 120, whose slot type has
        // nothing equipped.
        String[] free = {"Free: 2", "Free: 3", "Free: 4"};
        for (int i = 0; i < 3; i++) {
            Layout.selectedIndex = 3 + i;
            new ItemButton("", 0, i).activate();
            Recorder g = new Recorder();
            Layout.getInstance().draw(g);
            assertTrue(g.texts.toString(), g.texts.contains(free[i]));
        }
        // Empties the equipped lists again so later tests start from none.
        GameData.equipped[0].setSize(0);
        GameData.equipped[1].setSize(0);
    }
}
