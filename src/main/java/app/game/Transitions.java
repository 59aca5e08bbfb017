package app.game;

/**
 * Screen transition flags; no gameplay runs while a fade or a slide is under way.
 */
public final class Transitions {
    /**
     * Either flag being true means a transition is running and gameplay waits.
     */
    public static boolean fading;
    public static boolean sliding;
}
