package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads named images of an image group (a folder of the image path) between begin and end; an
 * image that is not shipped comes back as a see-through blank 64 by 64 one, so it hides nothing
 * drawn under it (a map marker's label).
 */
public final class ImageLoader {
    private static String group;

    public static void begin(String name) {
        group = name;
    }

    public static Image load(String name) {
        try {
            // Outside begin and end the group is null, and the path then holds the text "null".
            return Image.createImage(Strings.getImagePath() + "/" + group + "/" + name + ".png");
        } catch (IOException e) {
            // Any IOException, from a missing or unreadable file, gives the 64 by 64 blank instead
            // of failing.
            return Image.createRGBImage(new int[64 * 64], 64, 64, true);
        }
    }

    public static void end() {
        group = null;
    }
}
