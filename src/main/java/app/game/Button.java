package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Labelled soft-key, menu or dialog button: it runs its Action, or reports its id and value to
 * the screen that holds it (the current screen when none was given).
 */
public class Button {
    private String label;
    private int id;
    private int value;
    private Action action;
    private GameBase holder;

    /**
     * An id-only button reports value 0 to its holder, or to whatever screen is current when it
     * fires.
     */
    public Button(String label, int id) {
        this.label = label;
        this.id = id;
    }

    public Button(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    public Button(String label, int id, GameBase holder) {
        this(label, id);
        this.holder = holder;
    }

    public Button(String label, int id, int value) {
        this(label, id);
        this.value = value;
    }

    /** Draws the icon and the label centred on x, y. */
    public void paint(Graphics g, int x, int y) {
        drawIcon(g, x, y);
        // The label's top is half a font height above y, so the text is centred vertically on y.
        GameCanvas.fontMain.drawString(g, label, x, y - GameCanvas.fontMain.getHeight() / 2, 2);
    }

    /** Icon drawn under the label; a plain button has none. */
    public void drawIcon(Graphics g, int x, int y) {
    }

    /**
     * Called when the button becomes the selected cell of the panel: activate(), which the build
     * and item cells override to fill the info lines.
     */
    public void onSelect() {
        activate();
    }

    public void activate() {
        fire();
    }

    /** Runs the action, or reports the id and value (the panel's cells keep activate for info). */
    void fire() {
        // An action wins over id reporting; with no holder and no current screen the press is
        // dropped.
        if (action != null) {
            action.execute();
        } else if (holder != null) {
            holder.handleCommand(id, value);
        } else if (GameCanvas.currentScreen != null) {
            GameCanvas.currentScreen.handleCommand(id, value);
        }
    }
}
