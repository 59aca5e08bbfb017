package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Modal message box shown as the overlay: a wrapped text, an optional list of buttons chosen with
 * up/down and fire or the left soft key, or tapped, and a default button on the right soft key.
 * Choosing a button closes the box, then runs the button.
 */
public final class MessageBox extends ListScreen {
    /** Spinner of the loading transition; its art is not shipped, so it draws blank. */
    public static Effects spinner = new Effects();
    /** The buttons of the box, kept for relayout. */
    public Vector pending;
    private String text = "";
    private Vector lines = new Vector();
    private int selected;

    public void show(String text, Button button, Vector buttons) {
        this.text = text;
        rightButton = button;
        // Wraps the text just set, so it must come after the assignment.
        reset();
        setItems(buttons);
        // Clears held keys so the press that led here does not choose a button at once.
        GameCanvas.clearPressedKeys();
        setOpen(true);
    }

    /** Wraps the text to the screen width, breaking at spaces and new lines. */
    public void reset() {
        lines.removeAllElements();
        String line = "";
        String word = "";
        // One step past the end reads as a new line, flushing the last word and line. Empty text
        // gives one empty line.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c != ' ' && c != '\n') {
                word += c;
                continue;
            }
            // A word moves down only when the line already holds one, so an over-wide word gets a
            // line to itself, unbroken.
            if (!line.equals("") && GameCanvas.fontMain.stringWidth(line + " " + word) > GameCanvas.screenWidth - 20) {
                lines.addElement(line);
                line = word;
            } else {
                line = line.equals("") ? word : line + " " + word;
            }
            word = "";
            if (c == '\n') {
                lines.addElement(line);
                line = "";
            }
        }
    }

    public void setItems(Vector buttons) {
        pending = buttons;
        selected = 0;
    }

    public void setOpen(boolean open) {
        GameCanvas.overlay = open ? this : null;
    }

    public void update() {
        // Without buttons, fire or the left soft key runs the right button.
        int count = pending == null ? 0 : pending.size();
        Button chosen = null;
        if (count > 0) {
            if (GameCanvas.wasKeyPressed(2)) {
                selected = (selected + count - 1) % count;
            }
            if (GameCanvas.wasKeyPressed(8)) {
                selected = (selected + 1) % count;
            }
            if (GameCanvas.wasKeyPressed(5) || GameCanvas.wasKeyPressed(12)) {
                chosen = (Button) pending.elementAt(selected);
            }
        } else if (GameCanvas.wasKeyPressed(5) || GameCanvas.wasKeyPressed(12)) {
            chosen = rightButton;
        }
        // The right soft key picks the default only when nothing is chosen yet; a null default
        // runs nothing.
        if (chosen == null && GameCanvas.wasKeyPressed(13)) {
            chosen = rightButton;
        }
        // a tap on a button row chooses it
        int rowHeight = GameCanvas.fontMain.getHeight() + 2;
        // Must match draw: text lines first, then button rows, with the block centred by the same
        // sums.
        int y = (GameCanvas.clipHeight - (lines.size() + count) * rowHeight) / 2 + lines.size() * rowHeight;
        for (int i = 0; chosen == null && i < count; i++) {
            if (GameCanvas.pointerActive && GameCanvas.isPointerInRect(10, y + i * rowHeight, GameCanvas.screenWidth - 20, rowHeight - 1)) {
                chosen = (Button) pending.elementAt(i);
            }
        }
        if (chosen != null) {
            // The box closes before the button runs, so anything the button opens is not closed by
            // it.
            GameCanvas.closeDialog();
            chosen.activate();
        }
    }

    public void draw(Graphics g) {
        GameCanvas.resetGraphics(g);
        int rowHeight = GameCanvas.fontMain.getHeight() + 2;
        int count = pending == null ? 0 : pending.size();
        int y = (GameCanvas.clipHeight - (lines.size() + count) * rowHeight) / 2;
        GameCanvas.fontSpecial.drawPanel(g, 5, y - 5, GameCanvas.screenWidth - 10, (lines.size() + count) * rowHeight + 10);
        for (int i = 0; i < lines.size(); i++, y += rowHeight) {
            GameCanvas.fontMain.drawString(g, (String) lines.elementAt(i), GameCanvas.centerX, y, 2);
        }
        for (int i = 0; i < count; i++, y += rowHeight) {
            if (i == selected) {
                g.setColor(0x4060A0);
                g.fillRect(10, y, GameCanvas.screenWidth - 20, rowHeight);
            }
            ((Button) pending.elementAt(i)).paint(g, GameCanvas.centerX, y + rowHeight / 2);
        }
        // The soft-key bar is drawn last, over the panel.
        super.draw(g);
    }
}
