package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Sprite sheet cut into frames of one size, drawn one frame at a time.
 */
public final class Sprite {
    private final Image image;
    public final int frameWidth;
    public final int frameHeight;

    public Sprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /** The named sheet of the image path, or a blank one frame large when it is not shipped. */
    public static Sprite load(String name, int frameWidth, int frameHeight) {
        Image image;
        try {
            // Example: name "bar" reads "/img/bar.png".
            image = Image.createImage(Strings.getImagePath() + "/" + name + ".png");
        } catch (IOException e) {
            // Only a missing or unreadable file falls back; the blank image keeps drawFrame
            // working with one frame.
            image = Image.createImage(frameWidth, frameHeight);
        }
        return new Sprite(image, frameWidth, frameHeight);
    }

    /** Frames run left to right, then down; past the last one they start again. */
    public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // Example: a 96x64 sheet of 32x32 frames has 3 columns and 6 frames; frame 7 wraps to 1,
        // at x 32, y 0. Frames larger than the sheet make this divide by zero.
        int columns = image.getWidth() / frameWidth;
        frame %= columns * (image.getHeight() / frameHeight);
        g.drawRegion(image, frame % columns * frameWidth, frame / columns * frameHeight,
                frameWidth, frameHeight, transform, x, y, anchor);
    }
}
