package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Font of the UI: draws and measures strings with a MIDP system font in one colour. Anchor 0 puts
 * the text's left edge at x, 1 its right edge, 2 its centre; y is the top.
 */
public abstract class TextRenderer
{
	/**
	 * Indexed by the anchor argument, so a value outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ANCHORS = {Graphics.LEFT | Graphics.TOP, Graphics.RIGHT | Graphics.TOP, Graphics.HCENTER | Graphics.TOP};
	protected Font font;
	protected int colour;

	public void drawString(Graphics g, String text, int x, int y, int anchor)
	{
		// Font and colour are set on every call and stay set on g afterwards.
		g.setFont(font);
		g.setColor(colour);
		g.drawString(text, x, y, ANCHORS[anchor]);
	}

	public int getHeight()
	{
		// The height of the font, the same for any string.
		return font.getHeight();
	}

	public int stringWidth(String text)
	{
		return font.stringWidth(text);
	}
}
