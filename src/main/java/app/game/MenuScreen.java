package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Menu layer drawn over the current screen (GameCanvas.menuScreen): a stack of button lists, the
 * top one walked with up/down, run with fire or the left soft key, left with the right soft key.
 */
public class MenuScreen {
    Vector stack = new Vector();
    int selected;
    int top;

    /** An empty menu closes itself; a button that opens no further menu closes the menu. */
    public void update() {
        Vector items = stack.isEmpty() ? null : (Vector) stack.lastElement();
        if (items == null || items.isEmpty()) {
            GameCanvas.menuScreen = null;
            return;
        }
        int count = items.size();
        if (GameCanvas.wasKeyPressed(2)) {
            // Adding count - 1 instead of subtracting 1 keeps the value non-negative, so from 0 it
            // wraps to count - 1.
            selected = (selected + count - 1) % count;
        } else if (GameCanvas.wasKeyPressed(8)) {
            selected = (selected + 1) % count;
        } else if (GameCanvas.wasKeyPressed(5) || GameCanvas.wasKeyPressed(12)) {
            // The depth before activate tells whether the button pushed a submenu.
            int depth = stack.size();
            ((Button) items.elementAt(selected)).activate();
            if (stack.size() == depth) {
                stack.removeAllElements();
                GameCanvas.menuScreen = null;
            }
        } else if (GameCanvas.wasKeyPressed(13)) {
            // Pops one level, and the selection restarts at the top of the list below. An emptied
            // stack closes on the next update.
            stack.removeElementAt(stack.size() - 1);
            selected = 0;
            top = 0;
        }
    }

    /** Scrolls so that the selected row stays in view. */
    public void tick() {
        if (selected < top) {
            top = selected;
        } else if (selected >= top + rows()) {
            top = selected - rows() + 1;
        }
    }

    public void draw(Graphics g) {
        if (stack.isEmpty()) {
            return;
        }
        Vector items = (Vector) stack.lastElement();
        int rowHeight = GameCanvas.fontMain.getHeight() + 4;
        int count = Math.min(items.size() - top, rows());
        // Centres the visible rows vertically.
        int y = (GameCanvas.clipHeight - count * rowHeight) / 2;
        GameCanvas.resetGraphics(g);
        GameCanvas.fontSpecial.drawPanel(g, 20, y - 4, GameCanvas.screenWidth - 40, count * rowHeight + 8);
        for (int i = 0; i < count; i++) {
            if (top + i == selected) {
                g.setColor(0x4060A0);
                g.fillRect(24, y + i * rowHeight, GameCanvas.screenWidth - 48, rowHeight);
            }
            ((Button) items.elementAt(top + i)).paint(g, GameCanvas.centerX, y + i * rowHeight + rowHeight / 2);
        }
    }

    private int rows() {
        // Rows that fit after 40 px of margin: with clip 320 and font 16, that is 280 / 20 = 14.
        return (GameCanvas.clipHeight - 40) / (GameCanvas.fontMain.getHeight() + 4);
    }
}
