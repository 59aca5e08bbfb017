package phone;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** Sets up a MicroEmulator device without a window, as MicroEmulator's Headless class does. */
public final class Phone {
    private static boolean ready;

    public static synchronized void setUp() {
        // Synchronized, with this flag, so the device is set up only once per JVM, however many
        // test classes start MIDlets.
        if (ready) {
            return;
        }
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent();
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
            public boolean platformRequest(String url) { return false; }
        };
        // Asks for in-memory record stores, so nothing is kept between runs.
        new Common(context).initParams(new ArrayList<String>(Arrays.asList("--rms", "memory")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        ready = true;
    }

    /** Sets the device up and starts the MIDlet, as the phone's application manager does. */
    public static void start(javax.microedition.midlet.MIDlet midlet) throws Exception {
        setUp();
        // The MIDlet is registered before startApp, so lookups made during startApp find it.
        org.microemu.MIDletBridge.setCurrentMIDlet(midlet);
        // startApp is protected in MIDlet, so it is called by reflection.
        java.lang.reflect.Method startApp = javax.microedition.midlet.MIDlet.class.getDeclaredMethod("startApp");
        startApp.setAccessible(true);
        startApp.invoke(midlet);
    }

    /**
     * Sets Server-Port to a free loopback port, where nothing listens, then starts the MIDlet;
     * returns the port.
     */
    public static int startWithoutServer(javax.microedition.midlet.MIDlet midlet) throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed at once, so nothing
        // listens there when the game connects.
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = probe.getLocalPort();
        probe.close();
        System.setProperty("Server-Port", "" + port);
        start(midlet);
        return port;
    }

    /**
     * The fields one after another, as a server message or a request carries them: Integer as int,
     * Short as short, Byte as byte, byte[] as it is, String as UTF.
     */
    public static byte[] bytes(Object... fields) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object field : fields) {
            if (field instanceof Integer) {
                out.writeInt((Integer) field);
            } else if (field instanceof Short) {
                out.writeShort((Short) field);
            } else if (field instanceof Byte) {
                out.writeByte((Byte) field);
            } else if (field instanceof byte[]) {
                // Written with no length prefix; a caller that needs one adds it.
                out.write((byte[]) field);
            } else {
                // Any other type is taken as a String.
                out.writeUTF((String) field);
            }
        }
        return bytes.toByteArray();
    }

    /** A message payload with these fields, written as {@link #bytes} writes them. */
    public static DataInputStream payload(Object... fields) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(bytes(fields)));
    }

    /**
     * Sets the key slot's pressed flag, waits for the game loop to take it, then for the frame
     * that took it to end (the loop's frame counter moves on at the start of the next frame).
     */
    public static boolean press(boolean[] pressed, int slot, java.util.function.IntSupplier frames) throws Exception {
        pressed[slot] = true;
        // The game loop clears the slot when it takes the key.
        return taken(() -> !pressed[slot], frames);
    }

    /** Waits for the game loop to take an input (the condition), then for the frame that took it to end. */
    public static boolean taken(java.util.concurrent.Callable<Boolean> taken, java.util.function.IntSupplier frames) throws Exception {
        // Each wait may take up to five seconds, so this may take up to ten.
        return waitFor(taken) && waitForChange(frames);
    }

    /** Waits up to five seconds for a counter, such as the loop's frame counter, to move on. */
    public static boolean waitForChange(java.util.function.IntSupplier counter) throws Exception {
        int start = counter.getAsInt();
        return waitFor(() -> counter.getAsInt() != start);
    }

    /** Waits up to five seconds for a condition that another thread makes true. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 500 checks 10 ms apart give about five seconds. The last check after the loop still
        // counts a condition met at the very end.
        for (int i = 0; i < 500; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.call();
    }
}
