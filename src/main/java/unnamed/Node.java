package unnamed;

/**
 * UI base type: the layout constants shared by the screens, and the target that receives the
 * command of a Menu (handleEvent).
 */
public abstract class Node
{
	public static int scale = 1;
	/** Line step under a timer's time text: a text line of the system fonts. */
	public static int spacing = 14;
	public static int padding = 4;
	/**
	 * These sizes are zero until something assigns them, so earlier layouts get zero heights.
	 */
	public static int infoFontHeight;
	public static int lineHeight;
	public static int itemHeight;
	public static int margin;
	/**
	 * These are bytes, so a height above 127 does not fit.
	 */
	public static byte iconHeight;
	public static byte boldHeight;
	public static byte normalHeight;
	public static byte disabledHeight;

	/**
	 * Receives the command id and data of a Menu aimed at this node.
	 */
	public void handleEvent(int event, int item)
	{
	}
}
