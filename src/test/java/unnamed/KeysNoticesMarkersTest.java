/*
 * These tests check the canvas input paths: key codes to held and released slots, their routing to
 * popup, modal or base screen, pointer taps, and the touch keypad bar. They also cover the toast
 * bar, the dialog builders, number and price formatting, server name tags and ObjectList bounds. A
 * recording screen is installed once as currentScreen. It and the other anonymous screens append
 * to the shared log got, which is cleared before each test together with the key-press flags.
 * Pointer events are sent in the idle part of a tick, and each is followed by waiting until the
 * loop has read it, so no edge is cleared unread.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.GameCanvas.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import phone.Phone;

/** Keys, pointer and touch keypad; toasts and dialogs; name tags; small data. */
public class KeysNoticesMarkersTest {
    /**
     * Event log in arrival order, each entry ending in ';', compared as whole strings. It is
     * static so the screens made once in start can append to it.
     */
    static StringBuffer got = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        Phone.startWithoutServer(new main.GameMidlet());
        // Also waits for no sub-screen before currentScreen is replaced.
        assertTrue(Phone.waitFor(() -> idleTicks > 2 && subScreen == null));
        // Keys and commands that reach the base screen are logged as "screen k;" and "command
        // id;".
        currentScreen = new Screen() {
            public void onKeyPressed(int key) { got.append("screen " + key + ";"); }
            public void handleEvent(int id, int item) { got.append("command " + id + ";"); }
        };
    }

    @Before
    public void clear() {
        // Clears pressed flags left by the previous test so they are not read again.
        clearKeyPressFlags();
        got.setLength(0);
    }

    static void server(int id, String text, int... ints) throws IOException {
        Vector<Object> fields = new Vector<>();
        fields.addElement(text);
        // The text goes first, then each int boxed as Integer, so Phone.payload encodes them in
        // that order; server(70, "Well", 40, y) sends the string, then two ints.
        for (int i : ints) fields.addElement(i);
        MessageHandler.handle(id, Phone.payload(fields.toArray()));
    }

    /** Into the idle part of a tick, so that a pointer edge is not cleared unread. */
    static void midTick() throws Exception {
        Phone.waitForChange(() -> idleTicks);
        // After a tick boundary, the short pause keeps the next event off that boundary.
        Thread.sleep(20);
    }

    /** Waits for the loop to take a pointer edge, then for the frame that took it to end. */
    static void taken(java.util.concurrent.Callable<Boolean> edgeTaken) throws Exception {
        assertTrue(Phone.taken(edgeTaken, () -> idleTicks));
    }

    static void tap(int x, int y) throws Exception {
        midTick();
        instance.pointerPressed(x, y);
        // Press and release each wait until their edge is read, so they land on different frames.
        taken(() -> !pointerPressedThisFrame);
        midTick();
        instance.pointerReleased(x, y);
        taken(() -> !pointerJustReleased);
    }

    @Test
    public void serverQuestionIsAnsweredByKeysThenByPointer() throws Exception {
        // Message 71 with the text and 7 opens the dialog manager as the popup; fire (-5) answers
        // it, and the screen gets command 7.
        server(71, "Open?", 7);
        assertSame(dialogManager, popupScreen);
        instance.keyPressed(-5);
        taken(() -> popupScreen == null);
        assertEquals("command 7;", got.toString());
        server(71, "Open?", 8);
        int row = Node.lineHeight;
        // The dialog is centred in the view above the menu bar and is three rows plus two paddings
        // high, so its first row starts one padding below its top. The tap hits the middle of the
        // second row, which answers with command 8.
        int top = (viewHeight - MenuBar.height - 3 * row - 2 * Node.padding) / 2 + Node.padding;
        tap(centerX, top + row + row / 2);
        assertNull(popupScreen);
        assertEquals("command 7;command 8;", got.toString());
    }

    @Test
    public void touchKeypadLaysOutSendsDigitsOpensOnTapChangesModeOnLongPressAndCloses() throws Exception {
        TouchKeypad pad = touchMenu;
        // The bar sits 60 pixels above the bottom of the canvas.
        assertEquals(instance.getHeight() - 60, pad.barY);
        int mode = Keyboard.mode;
        // The press lands in the third bar cell, one pixel past two cell widths.
        instance.pointerPressed(pad.cellWidth * 2 + 1, pad.barY + 1);
        assertTrue(Phone.waitFor(() -> pad.holdPending));
        // Moving the hold start back by 50 makes this release count as a long press without
        // sleeping.
        pad.holdStartTime -= 50;
        midTick();
        instance.pointerReleased(pad.cellWidth * 2 + 1, pad.barY + 1);
        // A long press steps Keyboard.mode through three values, wrapping from 2 to 0, and leaves
        // the keypad closed.
        assertTrue(Phone.waitFor(() -> Keyboard.mode == (mode + 1) % 3));
        assertFalse(pad.keypadOpen);
        // A plain tap on the same cell opens the keypad instead.
        tap(pad.cellWidth * 2 + 1, pad.barY + 1);
        assertTrue(pad.keypadOpen);
        // Column 1 of keypad row 1 sends 53, the MIDP code of the 5 key, to the screen.
        tap(pad.keypadCellWidth + 1, pad.keypadY + pad.keypadCellHeight + 1);
        assertEquals("screen 53;", got.toString());
        // A tap in column 3 of that row closes the keypad.
        tap(pad.keypadCellWidth * 3 + 1, pad.keypadY + pad.keypadCellHeight + 1);
        assertFalse(pad.keypadOpen);
        // the bar's rightmost pixel lies beyond its five cells (5 x 35 of 176): the press is taken, no
        // key goes; the press starts a new drag trail
        instance.pointerDragged(0, pad.barY);
        midTick();
        instance.pointerPressed(instance.getWidth() - 1, pad.barY + 1);
        Field trail = GameCanvas.class.getDeclaredField("touchTrail");
        trail.setAccessible(true);
        // The trail is read by reflection and must be empty right after the press.
        assertTrue(((Vector) trail.get(null)).isEmpty());
        taken(() -> !pointerDown);
        instance.pointerReleased(instance.getWidth() - 1, pad.barY + 1);
        taken(() -> !pointerJustReleased);
        // The log still holds only the 53 from the keypad.
        assertEquals("screen 53;", got.toString());
    }

    @Test
    public void aSoftCommandOfTheNativeFormReturnsTheDisplayToTheCanvas() throws Exception {
        javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(main.GameMidlet.instance);
        javax.microedition.lcdui.Form form = new javax.microedition.lcdui.Form("Name");
        display.setCurrent(form);
        NativeForm.shown = true;
        // A soft command on the form, while NativeForm.shown is set, switches the display back to
        // the canvas and clears the flag.
        instance.commandAction(new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1), form);
        assertTrue(Phone.waitFor(() -> display.getCurrent() == instance));
        assertFalse(NativeForm.shown);
    }

    @Test
    public void keysMapToSlotsAndReachPopupModalOrScreenInThatOrder() {
        // Each pair is a key code and the slot it sets: -5 sets slot 5, 42 (the MIDP code of '*')
        // sets slot 10, and 35 (the code of '#') sets slot 11.
        int[][] slots = {{-1, 2}, {-3, 4}, {-4, 6}, {-2, 8}, {-5, 5}, {42, 10}, {35, 11}, {-6, 12}, {-7, 13}};
        for (int[] s : slots) {
            instance.keyPressed(s[0]);
            assertTrue(keyHeld[s[1]]);
            instance.keyReleased(s[0]);
            // Release clears the held flag and sets the released flag of the same slot.
            assertTrue(!keyHeld[s[1]] && keyReleasedFlags[s[1]]);
        }
        modalScreen = new ModalScreen() { public void onKeyPressed(int key) { got.append("modal " + key + ";"); } };
        // With a modal screen and no popup, the modal gets the key; a popup then takes the key
        // ahead of the modal; with both null, the base screen gets it again.
        instance.keyPressed(50);
        popupScreen = new PopupScreen() { public void onKeyPressed(int key) { got.append("popup " + key + ";"); } };
        instance.keyPressed(51);
        popupScreen = null;
        modalScreen = null;
        instance.keyPressed(52);
        // Keys from the table also reach the screen, so only the tail of the log is compared.
        assertTrue(got.toString().endsWith("screen 35;screen -6;screen -7;modal 50;popup 51;screen 52;"));
    }

    @Test
    public void toastScrollsInTheBarAndLeaves() throws Exception {
        messages.removeAllElements();
        assertTrue(Phone.waitFor(() -> toastOffset == 0)); // the start's "Connecting..." bar has gone up
        // While LoginScreen.silent is set, the toast is dropped, and the empty text is dropped
        // too, so only "Hi" is queued.
        LoginScreen.silent = true;
        showToast("hidden");
        LoginScreen.silent = false;
        showToast("");
        showToast("Hi");
        assertEquals(1, messages.size());
        TickerMessage toast = (TickerMessage) messages.elementAt(0);
        // Once the toast shows, toastOffset reaches Node.boldHeight.
        assertTrue(Phone.waitFor(() -> toastOffset == Node.boldHeight));
        // The text starts less than 10 pixels past the right edge of the screen.
        assertTrue(toast.posX < screenWidth + 10);
        // Setting posX two past endX ends the scroll at once, so the toast leaves, messages
        // empties and the offset returns to 0.
        toast.posX = toast.endX + 2;
        assertTrue(Phone.waitFor(() -> messages.isEmpty() && toastOffset == 0));
    }

    static Vector options() throws Exception {
        // The options vector is read by reflection; it is null while the please-wait dialog is up.
        Field field = DialogManager.class.getDeclaredField("options");
        field.setAccessible(true);
        return (Vector) field.get(dialogManager);
    }

    @Test
    public void dialogBuildersGiveTheirButtons() throws Exception {
        Handler action = () -> got.append("action;");
        // A confirm with a handler puts its action first and defaultAction second; firing the
        // first runs the handler.
        showConfirm("Sure?", action);
        assertSame(defaultAction, options().elementAt(1));
        ((Menu) options().elementAt(0)).fire();
        // With an int, the confirm's first button sends command 9 to the screen instead.
        showConfirm("Sure?", 9);
        assertSame(defaultAction, options().elementAt(1));
        ((Menu) options().elementAt(0)).fire();
        // A notice has a single button.
        showNotice("Done", action);
        assertEquals(1, options().size());
        // With 5 and 0 the dialog has two buttons; with 5, 6 and the handler last, that handler is
        // the third button.
        showConfirmDialog(5, 0, action, null, null);
        assertEquals(2, options().size());
        showConfirmDialog(5, 6, null, null, action);
        ((Menu) options().elementAt(2)).fire();
        // Logged in order: the handler, command 9, then the handler from the third button.
        assertEquals("action;command 9;action;", got.toString());
        // Please-wait blocks and has no options; closeDialog clears both.
        showPleaseWait();
        assertTrue(dialogManager.blocking && options() == null);
        closeDialog();
        assertTrue(popupScreen == null && !dialogManager.blocking);
    }

    @Test
    public void amountsAreFormatted() {
        // Thousands are split with dots, so 1234567 gives 1.234.567. A price with both parts and
        // true joins them with " - " as gold and gems; with false, gold alone ends in "G", and
        // gems alone still end in "gems".
        assertEquals("1.234.567", formatNumber(1234567));
        assertEquals("5.007", formatNumber(5007));
        assertEquals("0", formatNumber(0));
        assertEquals("1.500 gold - 2 gems", formatPrice(1500, 2, true));
        assertEquals("7 G", formatPrice(7, 0, false));
        assertEquals("3 gems", formatPrice(0, 3, false));
    }

    static boolean drawn(NameTag tag) {
        // Paints the tag on a black screen-sized image and reports whether any pixel has a nonzero
        // colour.
        Image image = Image.createImage(screenWidth, screenHeight);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        tag.paint(g);
        int[] pixels = new int[screenWidth * screenHeight];
        image.getRGB(pixels, 0, screenWidth, 0, 0, screenWidth, screenHeight);
        // The alpha byte is masked off, so only RGB counts.
        for (int pixel : pixels) if ((pixel & 0xFFFFFF) != 0) return true;
        return false;
    }

    @Test
    public void serverMarkerJoinsTheObjectsAndDrawsOnlyInViewUnlessHidden() throws Exception {
        // Message 70 adds a NameTag to renderables. At y = screenHeight + 10 it is still drawn,
        // but not one pixel lower, and not while settings option 1 is 1.
        server(70, "Well", 40, screenHeight + 10);
        NameTag tag = (NameTag) renderables.lastElement();
        assertTrue(drawn(tag));
        SettingsScreen.getInstance().options[1] = 1;
        assertFalse(drawn(tag));
        SettingsScreen.getInstance().options[1] = 0;
        tag.y = screenHeight + 11;
        assertFalse(drawn(tag));
        // Removed so later tests paint without it.
        renderables.removeElement(tag);
    }

    @Test
    public void objectListGetIsNullOutsideTheList() {
        ObjectList list = new ObjectList();
        list.add("a");
        assertEquals("a", list.get(0));
        // get gives null past the end and below zero instead of throwing.
        assertNull(list.get(1));
        assertNull(list.get(-1));
    }
}
