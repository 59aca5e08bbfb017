package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of the full screens (GameCanvas.currentScreen): per-frame update and input, drawing, and
 * the command on the left soft key.
 */
public class GameScreen extends GameBase {
    /** Pointer icons, loaded once by the first layout on a pointer device. */
    public static Image iconBpa;
    public static Image iconChat;
    /** Main font height + 6. */
    public static int yOffset;
    public Button leftCommand;
    /** Server tier, 1-based. */
    public int tier;

    public void update() {
    }

    /** Runs while no overlay, sub-screen or menu is open: the left soft key runs leftCommand. */
    public void handleInput() {
        // Key flag 12 is the left soft key, as in GameScreen2.
        if (leftCommand != null && GameCanvas.wasKeyPressed(12)) {
            leftCommand.activate();
        }
    }

    /** Keys are read from the key flags in handleInput. */
    public void onKey(int key) {
    }

    /** Draws the soft-key bar; a screen draws itself first. */
    public void draw(Graphics g) {
        // Only the left soft key is drawn here; a screen with more commands overrides draw.
        CommandBar.draw(g, null, leftCommand, null);
    }

    /** Lays the screen out again after a restart; the base has no layout. */
    public void relayout() {
    }

    public void show() {
        // Replaces the current screen; the screen it replaces gets no call.
        GameCanvas.currentScreen = this;
    }
}
