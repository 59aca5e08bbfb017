package app.game;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Math and device helpers: random numbers, trigonometry in whole degrees scaled by 1024, angles,
 * distances, image cropping and reading the saved record.
 */
public final class MathUtil {
    private static Random random;
    private static int[] sinTable;

    static {
        // Runs once on class load, so the table exists before any sin or cos call.
        init();
    }

    /** Seeds the random numbers and builds the sine table, one entry a degree. */
    public static void init() {
        random = new Random(System.currentTimeMillis());
        sinTable = new int[360];
        for (int i = 0; i < 360; i++) {
            // Rounds half up: 30 degrees gives 512, 90 gives 1024 and 270 gives -1024.
            sinTable[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 1024 + 0.5);
        }
    }

    public static int abs(int value) {
        return value < 0 ? -value : value;
    }

    /** 0 up to bound - 1. */
    public static int random(int bound) {
        // bound must be positive, or Random.nextInt throws.
        return random.nextInt(bound);
    }

    /** from up to to, both included. */
    public static int randomBetween(int from, int to) {
        // Needs to >= from; for example randomBetween(3, 5) draws from three values.
        return from + random(to - from + 1);
    }

    /** Any angle in degrees brought into 0..359. */
    public static int wrapAngle(int degrees) {
        // Java's % keeps the sign, so -90 gives -90. Adding 360 makes 270, and the last % brings
        // 360..719 back down.
        return (degrees % 360 + 360) % 360;
    }

    /** Index of an angle in degrees into the sine and cosine tables. */
    public static int angleIndex(int degrees) {
        return wrapAngle(degrees);
    }

    /** Sine of an angle in degrees, times 1024. */
    public static int sin(int degrees) {
        return sinTable[wrapAngle(degrees)];
    }

    /** Cosine of an angle in degrees, times 1024. */
    public static int cos(int degrees) {
        // cos a equals sin(a + 90).
        return sinTable[wrapAngle(degrees + 90)];
    }

    /** Heading of the vector dx, dy (y up) in whole degrees 0..359, the one nearest to it. */
    public static int angle(int dx, int dy) {
        int best = 0;
        double bestDot = -Double.MAX_VALUE;
        for (int a = 0; a < 360; a++) {
            // The largest dot product with a unit heading marks the nearest heading, so (0, 1)
            // gives 90. For (0, 0) every dot is 0, and 0 is returned.
            double dot = dx * Math.cos(Math.toRadians(a)) + dy * Math.sin(Math.toRadians(a));
            if (dot > bestDot) {
                bestDot = dot;
                best = a;
            }
        }
        return best;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Products are ints, so each difference must stay under 46341 or the sum overflows. The
        // root is truncated; 3, 4 gives 5.
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** The w by h region of the image at x, y as an image of its own. */
    public static Image cropImage(int x, int y, int w, int h, Image image) {
        return Image.createImage(image, x, y, w, h, 0);
    }

    /** The first record of the named record store, or null when there is none. */
    public static byte[] readRecord(String name) {
        try {
            // With false, a missing store is not created; the exception lands in the catch and
            // gives null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Record ids start at 1, so this reads the first record and no other.
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
