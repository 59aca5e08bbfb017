package app.game;

/**
 * Kinetic scrolling state: fling velocity, limits and the eased position in 1/16 px, stepped by
 * the game loop.
 */
public final class ScrollState {
    /**
     * Positions are static, so all ScrollState objects share them; only the instance fields are
     * separate.
     */
    public static int posX;
    public static int posY;
    public static int targetX;
    public static int targetY;
    public boolean active;
    public int velX;
    public int velY;
    public int maxX;
    public int maxY;
    public int stepX;
    public int stepY;
    public int fracX;
    public int fracY;
    /** Width of the scrolled list. */
    public int width;

    /**
     * While the pointer is down, the drag since the last frame becomes the velocity (the loop moves
     * by a fifteenth of it per frame), so the list follows the finger and flings on release.
     */
    public void swap() {
        if (GameCanvas.pointerDown) {
            // Example: a 4 px drag since the last frame gives velX 60, and 60/15 moves 4 px a
            // frame, keeping pace with the finger.
            velX = GameCanvas.getPointerDeltaX() * 15;
            velY = GameCanvas.getPointerDeltaY() * 15;
            // Moving the press point here makes the next delta cover one frame only, not the whole
            // drag.
            GameCanvas.pressX = GameCanvas.pointerX;
            GameCanvas.pressY = GameCanvas.pointerY;
        }
    }
}
