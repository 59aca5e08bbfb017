package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Sub-screen layer between the current screen and the overlays (GameCanvas.subScreen); the base
 * shows nothing.
 */
public class SubScreen {
    /**
     * The base ignores updates, keys and drawing; subclasses override only what they use.
     */
    public void update() {
    }

    public void onKey(int key) {
    }

    public void draw(Graphics g) {
    }
}
