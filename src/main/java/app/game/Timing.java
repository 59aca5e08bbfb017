package app.game;

/**
 * Frame timing: the game loop pads every frame to this length, in milliseconds despite the name.
 */
public final class Timing {
    public static long delaySeconds = 50L;
}
