package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * UI panel with the box and button-sprite drawing helpers. Nothing in this program opens the panel
 * itself, so instance stays null.
 */
public final class Panel
{
	public static Panel instance;
	/** Icons of the touch bar cells, loaded by TouchKeypad. */
	public static SpriteSheet buttonSprites;

	public static Panel getInstance()
	{
		// May return null, since no instance is created here.
		return instance;
	}

	public void refreshLayout()
	{
	}

	/**
	 * Fills the box (x, y, w, h) with the colour.
	 */
	public static void drawBox(int x, int y, int w, int h, int colour, Graphics g)
	{
		// The colour stays set on g for whatever is drawn next.
		g.setColor(colour);
		g.fillRect(x, y, w, h);
	}
}
