package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Overlay screen (GameCanvas.overlay) with left, centre and right soft-key buttons.
 */
public class ListScreen extends GameBase {
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;

    /** Per frame: the soft keys and fire run their buttons. */
    public void update() {
        // Keys are tested separately, so several pressed in one frame each run their button.
        if (leftButton != null && GameCanvas.wasKeyPressed(12)) {
            leftButton.activate();
        }
        if (rightButton != null && GameCanvas.wasKeyPressed(13)) {
            rightButton.activate();
        }
        if (centerButton != null && GameCanvas.wasKeyPressed(5)) {
            centerButton.activate();
        }
    }

    /** Keys are read from the key flags in update. */
    public void onKey(int key) {
    }

    public void draw(Graphics g) {
        // CommandBar.draw takes the centre button first, then left, then right.
        CommandBar.draw(g, centerButton, leftButton, rightButton);
    }
}
