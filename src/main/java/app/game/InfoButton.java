/*
 * A button holding an info entry, whose paint draws that entry's catalog icon at the given point
 * with anchor value 3.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class InfoButton extends Button {

    InfoButton(String label, Action action, InfoEntry entry) {
        super(label, action);
        info = entry;
    }

    public final void paint(Graphics g, int x, int y) {
        Catalog.drawIcon(g, info.iconId, x, y, 3);
    }

    private final InfoEntry info;
}
