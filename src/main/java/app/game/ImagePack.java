package app.game;

import javax.microedition.lcdui.Image;

/**
 * Image pack: a named image group opened, read by name and closed, as ImageLoader does it.
 */
public final class ImagePack {

    /**
     * Pair this with close, because the group stays set in ImageLoader until close clears it.
     */
    public static void open(String name) {
        ImageLoader.begin(name);
    }

    /** Art that isn't shipped (ImageLoader's blank, the only mutable one) is see-through here, so
     * the wheel's blank art hides nothing drawn under it. */
    public static Image load(String name) {
        // Loaded from the group last passed to open.
        Image image = ImageLoader.load(name);
        return image.isMutable() ? Image.createRGBImage(new int[64 * 64], 64, 64, true) : image;
    }

    public static void close() {
        ImageLoader.end();
    }
}
