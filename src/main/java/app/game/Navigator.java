package app.game;

import java.util.Vector;

/**
 * The menu stack: shows button lists as menus over the screen and clears them on restart.
 */
public final class Navigator extends MenuScreen {
    private static Navigator instance;

    public Navigator() {
        // Each construction replaces the shared instance, so getInstance returns the Navigator
        // built last.
        instance = this;
    }

    public static Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    public void clearStack() {
        stack.removeAllElements();
    }

    /** Opens the buttons as a menu on top of any open one, with the given button selected. */
    public void showMenu(Vector buttons, int selected) {
        // Pushes rather than replaces, so earlier menus stay beneath until clearStack empties them
        // all.
        stack.addElement(buttons);
        this.selected = selected;
        // The new menu starts scrolled to the top, and held keys are dropped so they don't act on
        // it.
        top = 0;
        GameCanvas.clearPressedKeys();
        GameCanvas.menuScreen = this;
    }
}
