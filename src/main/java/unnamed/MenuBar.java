package unnamed;

/**
 * The soft-key bar at the bottom of the view.
 */
public final class MenuBar
{
	/** Bar height in pixels, set from the font by MenuRenderer.prepare. */
	public static int height;
}
