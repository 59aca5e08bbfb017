package app.game;

/**
 * Frame timing: the game loop pads every frame to this length, in milliseconds.
 */
public final class Timing {
    /**
     * Public and mutable; 50 ms per frame is 20 frames a second.
     */
    public static long frameMillis = 50L;
}
