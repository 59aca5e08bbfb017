/*
 * A button created with code 14 whose paint draws sprite 61 at the given point.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class MenuButton extends Button {

    MenuButton(String label) {
        super(label, 14);
    }

    public final void paint(Graphics g, int x, int y) {
        Assets.drawSprite(g, 61, x, y, 3);
    }
}
