package app.game;

import javax.microedition.lcdui.Graphics;

/**
 * Element of GameCanvas.gameObjects, updated and drawn every frame.
 */
public abstract class GameObject {
    /**
     * Subclasses change their state here and paint only in draw.
     */
    public abstract void update();

    public abstract void draw(Graphics g);
}
