package app.game;

import javax.microedition.lcdui.Image;

/**
 * Image pack: a named image group opened, read by name and closed, as ImageLoader does it.
 */
public final class ImagePack {

    public static void open(String name) {
        ImageLoader.begin(name);
    }

    public static Image load(String name) {
        return ImageLoader.load(name);
    }

    public static void close() {
        ImageLoader.end();
    }
}
