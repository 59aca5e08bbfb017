package app.game;

/**
 * List viewport: vertical scroll offset of the list being drawn.
 */
public final class Viewport {
    /**
     * One static offset, so all lists share a single scroll position.
     */
    public static int offsetY;
}
