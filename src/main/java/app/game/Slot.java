/*
 * A plain holder for size, offsets and span, all set by the constructor; flag starts at zero.
 */
package app.game;

public final class Slot {

    public Slot(int size, int offsetY, int offsetX, int span) {
        this.size = size;
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.span = span;
    }

    public int offsetY, offsetX, span, size, flag;
}
