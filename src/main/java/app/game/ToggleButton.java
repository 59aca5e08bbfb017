/*
 * A button created with code 13 whose sprite is 64 when GameData.toggle.value is positive and 63
 * otherwise.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class ToggleButton extends Button {

    ToggleButton(String label) {
        super(label, 13);
    }

    public final void paint(Graphics g, int x, int y) {
        Assets.drawSprite(g, GameData.toggle.value > 0 ? 64 : 63, x, y, 3);
    }
}
