package unnamed;

/**
 * Scrolled list view: the list panel's current scroll offset.
 */
public final class ScrollView
{
	/**
	 * One static offset, shared by every list view.
	 */
	public static int offsetY;
}
