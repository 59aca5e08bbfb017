/*
 * Stand-in for the runtime layer's lib.Canvas, which can't be had: a MIDP Canvas
 * that hands paint and key events on to the game canvas's PAINT, leyPressed and leyReleased.
 */
package lib;

import javax.microedition.lcdui.Graphics;

public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    protected void paint(Graphics g) {
        PAINT(g);
    }

    protected void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }

    protected abstract void PAINT(Graphics g);

    protected abstract void leyPressed(int keyCode);

    protected abstract void leyReleased(int keyCode);
}
