/*
 * A button created with code 12 whose paint draws sprite 62 at the given point.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class CancelButton extends Button {

    CancelButton(String label) {
        super(label, 12);
    }

    public final void paint(Graphics g, int x, int y) {
        Assets.drawSprite(g, 62, x, y, 3);
    }
}
