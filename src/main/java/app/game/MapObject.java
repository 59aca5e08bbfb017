package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Map object base: its type and its position in map units. Kept in GameCanvas.gameObjects, it
 * steps its animation each frame and draws itself.
 */
public abstract class MapObject extends GameObject {
    public int type;
    public int x;
    public int y;

    /**
     * Each frame only steps the animation, leaving x and y unchanged here.
     */
    public void update() {
        nextFrame();
    }

    public void draw(Graphics g) {
        drawMarker(g);
    }

    public abstract void nextFrame();

    public abstract void drawMarker(Graphics g);
}
