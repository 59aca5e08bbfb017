package app.game;

import javax.microedition.lcdui.Image;

/**
 * Lazily loaded catalogue image: status 1 once loaded, -1 when the art is not there.
 */
public final class ImageResource {
    public Image image;
    /**
     * Starts at 0, meaning neither loaded nor known to be missing yet.
     */
    public int status;
}
