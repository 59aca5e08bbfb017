/*
 * Drives MusicPlayer through server messages handed straight to MessageHandler. Message 45 stores
 * a clip under a byte tag and starts it, and message 46 carries a prompt text and a tag to play.
 * The player's state decides whether a prompt is shown, whether the clip plays at once and whether
 * money is taken. The tests read the private Player by reflection to tell a restarted clip (a new
 * Player) from one left alone, and they answer the prompt with key presses through the running
 * game loop.
 */
package app.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.game.main.GameMidlet;
import phone.Phone;

/** The server's clips and play requests, the sound prompt and the MIDI player. */
public class MusicTest {
    /**
     * The bytes of the /clip.mid test resource, read once and sent as the clip of every 45
     * message.
     */
    private static byte[] clip;

    @BeforeClass
    public static void start() throws Exception {
        // No server listens on the chosen port, so nothing from the network mixes with the
        // messages the tests hand in.
        Phone.startWithoutServer(new GameMidlet());
        // Waiting for a few frames makes sure the game loop and canvas run before any test touches
        // them.
        assertTrue(Phone.waitFor(() -> GameCanvas.frameCounter > 2));
        InputStream in = MusicTest.class.getResourceAsStream("/clip.mid");
        clip = new byte[in.available()];
        new DataInputStream(in).readFully(clip);
    }

    @Before
    public void freshPlayer() {
        // Resets the player before each test so that state, clips and Player do not carry over
        // from an earlier test.
        MusicPlayer.cinitclone();
        MusicPlayer.instance.setVolume(3);
        Shop.autoConfirm = false;
        // A balance of 250 is the baseline every test compares against; only the auto-confirmed
        // play in the second test lowers it.
        Account.getInstance().amount = 250;
    }

    /**
     * Hands a server message with these fields (Byte, Short, String, byte[]) to the handler; unlike
     * {@link Phone#bytes}, a byte[] goes after its length as a short.
     */
    private static void send(int id, Object... fields) throws Exception {
        Vector<Object> sized = new Vector<>();
        for (Object field : fields) {
            // The length goes in as a short just before the array's bytes; a 100-byte clip adds
            // 0x00, 0x64 and then its 100 bytes.
            if (field instanceof byte[]) {
                sized.addElement((short) ((byte[]) field).length);
            }
            sized.addElement(field);
        }
        MessageHandler.handle(id, Phone.payload(sized.toArray()));
    }

    private static Player player() throws Exception {
        // Reads the player's private field so that a test can compare Player objects and their
        // states.
        Field field = MusicPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (Player) field.get(MusicPlayer.instance);
    }

    /** Presses down the given times, then fire, and waits for the frame that closed the prompt to end. */
    private static void choose(int downs) throws Exception {
        // Runs downs + 1 times: choose(2) presses down twice and then fire once.
        for (int i = 0; i <= downs; i++) {
            int key = i < downs ? -2 : -5;
            GameCanvas.instance.keyPressed(key);
            GameCanvas.instance.keyReleased(key);
            // Waits until the loop has taken the press (slot 8 for down, 5 for fire) and that
            // frame has ended, so each press is seen once before the next one.
            assertTrue(Phone.taken(() -> !GameCanvas.keyJustPressed[key == -2 ? 8 : 5], () -> GameCanvas.frameCounter));
        }
        // The prompt closing shows that the choice was acted on.
        assertTrue(Phone.waitFor(() -> GameCanvas.overlay == null));
    }

    @Test
    public void serverClipAndPlayRequestAskAndAlwaysPlayPlaysTheClip() throws Exception {
        send(47, (byte) 3);
        // The clip tagged 5 starts as soon as it arrives, which the STARTED check below shows.
        send(45, (byte) 5, clip);
        Player first = player();
        assertEquals(Player.STARTED, first.getState());
        send(46, "Music?", (byte) 5);
        assertSame(GameCanvas.messageBox, GameCanvas.overlay);
        // Down once, then fire, picks the second entry, which leaves state at 1.
        choose(1);
        assertEquals(1, MusicPlayer.instance.state);
        // Answering the prompt replaced the Player: the new one runs and the first is closed,
        // while the balance stays 250.
        assertNotSame(first, player());
        assertEquals(Player.STARTED, player().getState());
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(250, Account.getInstance().amount);
    }

    @Test
    public void stateZeroIgnoresStateOnePlaysAtOnceAutoConfirmChargesATenth() throws Exception {
        send(45, (byte) 5, clip);
        Player before = player();
        // With state 0, a play request shows no prompt and leaves the current Player untouched.
        MusicPlayer.instance.state = 0;
        send(46, "Music?", (byte) 5);
        assertNull(GameCanvas.overlay);
        assertSame(before, player());

        // With state 1, the clip restarts at once, without a prompt and without a charge.
        MusicPlayer.instance.state = 1;
        send(46, "Music?", (byte) 5);
        assertNull(GameCanvas.overlay);
        assertNotSame(before, player());
        assertEquals(250, Account.getInstance().amount);

        before = player();
        MusicPlayer.instance.state = -1;
        // State -1 with auto-confirm plays without prompting and takes 25 of the 250, leaving 225.
        Shop.autoConfirm = true;
        send(46, "Music?", (byte) 5);
        assertNull(GameCanvas.overlay);
        assertNotSame(before, player());
        assertEquals(225, Account.getInstance().amount);
    }

    @Test
    public void promptPlayOnceSkipAndSoundOff() throws Exception {
        send(45, (byte) 5, clip);
        Player before = player();
        send(46, "Music?", (byte) 5);
        // Fire on the first entry plays the clip and leaves state at -1, so the next request
        // prompts again.
        choose(0);
        assertNotSame(before, player());
        assertEquals(-1, MusicPlayer.instance.state);

        before = player();
        send(46, "Music?", (byte) 5);
        // The fourth entry leaves the running Player as it was.
        choose(3);
        assertSame(before, player());
        assertEquals(Player.STARTED, before.getState());

        send(46, "Music?", (byte) 5);
        // The third entry sets state 0 and closes the running Player without replacing it.
        choose(2);
        assertEquals(0, MusicPlayer.instance.state);
        assertSame(before, player());
        assertEquals(Player.CLOSED, before.getState());
        assertEquals(250, Account.getInstance().amount);
    }

    @Test
    public void clipsAreKeptByTagInOrderAndAnUnknownTrackPlaysNothing() throws Exception {
        byte[] second = clip.clone();
        // Changing one byte makes the second clip differ from the first, so the stored arrays can
        // be told apart.
        second[26] = 67;
        send(45, (byte) 7, clip);
        send(45, (byte) 3, second);
        // Tags are kept as strings in the order the clips arrive, not sorted: 7 is at index 0 and
        // 3 at index 1.
        assertEquals(0, MusicPlayer.instance.indexOf("7"));
        assertEquals(1, MusicPlayer.instance.indexOf("3"));
        assertArrayEquals(second, (byte[]) MusicPlayer.getSounds(MusicPlayer.instance).elementAt(1));

        MusicPlayer.instance.state = 1;
        Player before = player();
        // Tag 9 was never sent, so even with state 1 nothing restarts.
        send(46, "Music?", (byte) 9);
        assertSame(before, player());
    }
}
