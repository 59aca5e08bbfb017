/*
 * Exercises input routing, toasts, dialogs, map markers and small formatters against the running
 * game loop. start replaces currentScreen with a stub that appends each key and command it gets to
 * the got buffer, so most checks compare that text. clear resets the buffer and the pressed keys
 * before each test. Pointer events are timed with midFrame and taken, because the loop reads a
 * pointer edge once per frame, and tap needs its press and release taken in separate frames.
 */
package app.game;

import static org.junit.Assert.*;
import static app.game.GameCanvas.*;

import java.io.*;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

/** Keys, pointer and touch pad; toasts and dialogs; map markers; small data. */
public class KeysNoticesMarkersTest {
    static StringBuffer got = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new app.game.main.GameMidlet());
        // Also waits until no menu screen is shown before installing the stub screen.
        assertTrue(Phone.waitFor(() -> frameCounter > 2 && menuScreen == null));
        currentScreen = new GameScreen() {
            public void onKey(int key) { got.append("screen " + key + ";"); }
            public void handleCommand(int id, int value) { got.append("command " + id + ";"); }
        };
    }

    @Before
    public void clear() {
        clearPressedKeys();
        got.setLength(0);
    }

    static void server(int id, String text, int... ints) throws IOException {
        Vector<Object> fields = new Vector<>();
        fields.addElement(text);
        for (int i : ints) fields.addElement(i);
        // Each message is a text field followed by int fields.
        MessageHandler.handle(id, Phone.payload(fields.toArray()));
    }

    /** Into the idle part of a frame, so that a pointer edge is not cleared unread. */
    static void midFrame() throws Exception {
        Phone.waitForChange(() -> frameCounter);
        Thread.sleep(20);
    }

    /** Waits for the loop to take a pointer edge, then for the frame that took it to end. */
    static void taken(java.util.concurrent.Callable<Boolean> edgeTaken) throws Exception {
        assertTrue(Phone.taken(edgeTaken, () -> frameCounter));
    }

    static void tap(int x, int y) throws Exception {
        midFrame();
        instance.pointerPressed(x, y);
        // Waits for the loop to take the press before releasing; this pairing keeps the two edges
        // in different frames.
        taken(() -> !pointerActive);
        midFrame();
        instance.pointerReleased(x, y);
        taken(() -> !pointerReleased);
    }

    @Test
    public void serverQuestionIsAnsweredByKeysThenByPointer() throws Exception {
        // Message 71 opens the message box as the overlay, and its int is the command handed on
        // when the question is answered.
        server(71, "Open?", 7);
        assertSame(messageBox, overlay);
        // Key -5 (fire) answers from the keyboard and hands command 7 to the screen.
        instance.keyPressed(-5);
        taken(() -> overlay == null);
        assertEquals("command 7;", got.toString());
        server(71, "Open?", 8);
        int row = fontMain.getHeight() + 2;
        // With row = font height + 2, the box of three rows is centred in the clip, and this y is
        // the middle of its second row; for example, clipHeight 300 and row 16 give (300 − 48) / 2
        // + 16 + 8 = 150.
        tap(centerX, (clipHeight - 3 * row) / 2 + row + row / 2);
        assertNull(overlay);
        assertEquals("command 7;command 8;", got.toString());
    }

    @Test
    public void touchPadLaysOutSendsDigitsExpandsOnLongPressAndCollapses() throws Exception {
        TouchPad pad = touchPad;
        // The horizontal bar is 60 pixels high along the bottom.
        assertEquals(instance.getHeight() - 60, pad.y);
        // The press hits cell 2 of the bar, which waits for its release before acting.
        instance.pointerPressed(pad.cellWidth * 2 + 1, pad.y + 1);
        assertTrue(Phone.waitFor(() -> pad.pendingRelease));
        // Moving the start back by 50 makes the release count as a long press, which expands the
        // pad into its grid.
        pad.pressStart -= 50;
        midFrame();
        instance.pointerReleased(pad.cellWidth * 2 + 1, pad.y + 1);
        assertTrue(Phone.waitFor(() -> pad.expanded));
        // Grid column 1, row 1 sends key 53, the character code of '5'.
        tap(pad.gridCellWidth + 1, pad.gridY + pad.gridCellHeight + 1);
        assertEquals("screen 53;", got.toString());
        tap(pad.gridCellWidth * 3 + 1, pad.gridY + pad.gridCellHeight + 1);
        assertFalse(pad.expanded);
        // the rectangle's inclusive corner lies beyond the key table: the press is taken, no key goes;
        // the press starts a new drag trail
        instance.pointerDragged(pad.x, pad.y);
        midFrame();
        // The drag leaves trail points, and this press clears them; the corner press is taken but
        // sends no key.
        instance.pointerPressed(pad.x + pad.width, pad.y + pad.height);
        java.lang.reflect.Field trail = GameCanvas.class.getDeclaredField("dragPoints");
        trail.setAccessible(true);
        assertTrue(((Vector) trail.get(null)).isEmpty());
        taken(() -> !pointerDown);
        instance.pointerReleased(pad.x + pad.width, pad.y + pad.height);
        taken(() -> !pointerReleased);
        assertEquals("screen 53;", got.toString());
    }

    @Test
    public void keysMapToSlotsAndReachOverlaySubScreenOrScreenInThatOrder() {
        // Each pair is a key code and the key slot it sets: for example -5 (fire) sets slot 5, 42
        // ('*') sets slot 10, and 35 ('#') sets slot 11.
        int[][] slots = {{-1, 2}, {-3, 4}, {-4, 6}, {-2, 8}, {-5, 5}, {42, 10}, {35, 11}, {-6, 12}, {-7, 13}};
        for (int[] s : slots) {
            instance.keyPressed(s[0]);
            assertTrue(keyDown[s[1]]);
            instance.keyReleased(s[0]);
            assertTrue(!keyDown[s[1]] && keyJustReleased[s[1]]);
        }
        subScreen = new SubScreen() { public void onKey(int key) { got.append("sub " + key + ";"); } };
        instance.keyPressed(50);
        // The overlay takes a key before the sub screen does, and the sub screen takes it before
        // the screen; clearing both lets key 52 reach the screen again.
        overlay = new ListScreen() { public void onKey(int key) { got.append("overlay " + key + ";"); } };
        instance.keyPressed(51);
        overlay = null;
        subScreen = null;
        instance.keyPressed(52);
        // endsWith checks only the tail, because earlier presses in the loop also reach the
        // screen.
        assertTrue(got.toString().endsWith("screen 35;screen -6;screen -7;sub 50;overlay 51;screen 52;"));
    }

    @Test
    public void toastScrollsInTheBarAndLeaves() throws Exception {
        messages.removeAllElements();
        assertTrue(Phone.waitFor(() -> messageOffset == 0)); // the start's "Connecting..." bar has gone up
        // While a prompt is active the toast is dropped, and an empty text is dropped too, so only
        // "Hi" is queued.
        Prompt.active = true;
        showToast("hidden");
        Prompt.active = false;
        showToast("");
        showToast("Hi");
        assertEquals(1, messages.size());
        Message toast = (Message) messages.elementAt(0);
        // The bar slides down to its full height while the toast starts near the right edge.
        assertTrue(Phone.waitFor(() -> messageOffset == GameBase.barHeight));
        assertTrue(toast.x < screenWidth + 10);
        // Putting x just past minX lets the toast finish; then the bar slides up and the list
        // empties.
        toast.x = toast.minX + 2;
        assertTrue(Phone.waitFor(() -> messages.isEmpty() && messageOffset == 0));
    }

    @Test
    public void dialogBuildersGiveTheirButtons() {
        Action action = () -> got.append("action;");
        showDialogWithButton("Sure?", action);
        Vector b = messageBox.pending;
        // Confirm dialogs pair their action button with the shared close button at index 1.
        assertSame(closeButton, b.elementAt(1));
        ((Button) b.elementAt(0)).activate();
        showNumberDialog("Sure?", 9);
        assertSame(closeButton, messageBox.pending.elementAt(1));
        ((Button) messageBox.pending.elementAt(0)).activate();
        showOptionDialog("Done", action);
        assertEquals(1, messageBox.pending.size());
        // A choice dialog gets one button per non-null action, so one action gives 2 buttons here,
        // and index 2 is the third action.
        showChoiceDialog(5, 0, action, null, null);
        assertEquals(2, messageBox.pending.size());
        showChoiceDialog(5, 6, null, null, action);
        ((Button) messageBox.pending.elementAt(2)).activate();
        assertEquals("action;command 9;action;", got.toString());
        // The default dialog has no pending buttons, and closeDialog removes the overlay.
        showDefaultDialog();
        assertNull(messageBox.pending);
        closeDialog();
        assertNull(overlay);
    }

    @Test
    public void amountsAreFormatted() {
        // Thousands are grouped with dots, and a zero part is left out of the combined amount.
        assertEquals("1.234.567", formatThousands(1234567));
        assertEquals("5.007", formatThousands(5007));
        assertEquals("0", formatThousands(0));
        assertEquals("1.500 gold - 2 gems", formatAmount(1500, 2, true));
        assertEquals("7 coins", formatAmount(7, 0, false));
        assertEquals("3 gems", formatAmount(0, 3, false));
    }

    static boolean drawn(MapMarker marker) {
        Image image = Image.createImage(screenWidth, screenHeight);
        Graphics g = image.getGraphics();
        // The image is filled black first, so any pixel that is not black after the marker draws
        // means something was drawn.
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        marker.drawMarker(g);
        int[] pixels = new int[screenWidth * screenHeight];
        image.getRGB(pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
        // The mask drops the alpha byte and compares colour only.
        for (int pixel : pixels) if ((pixel & 0xFFFFFF) != 0) return true;
        return false;
    }

    @Test
    public void serverMarkerJoinsTheObjectsAndDrawsOnlyInViewUnlessHidden() throws Exception {
        // Message 70 adds a marker named "Well" at y screenHeight + 10, which is still drawn.
        server(70, "Well", 40, screenHeight + 10);
        MapMarker marker = (MapMarker) gameObjects.lastElement();
        assertTrue(drawn(marker));
        // Setting 1 hides the marker; moving it one pixel further down also takes it out of view.
        Session.getInstance().settings[1] = 1;
        assertFalse(drawn(marker));
        Session.getInstance().settings[1] = 0;
        marker.y = screenHeight + 11;
        assertFalse(drawn(marker));
        gameObjects.removeElement(marker);
    }

    @Test
    public void objectListGetIsNullOutsideTheList() {
        ObjectList list = new ObjectList();
        list.add("a");
        assertEquals("a", list.get(0));
        assertNull(list.get(1));
        // Both index 1, past the end, and index -1 give null.
        assertNull(list.get(-1));
    }
}
