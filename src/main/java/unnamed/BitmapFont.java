package unnamed;

import javax.microedition.lcdui.Font;

/**
 * One of the eight UI fonts (index 0-7: normal, bold, header, icon labels, highlight, disabled,
 * info, alert), drawn with the MIDP system font.
 */
public final class BitmapFont extends TextRenderer
{
	private static final int[] COLOURS = {0xFFFFFF, 0xFFFFFF, 0xFF6040, 0xFFFFFF, 0xFFE040, 0x909090, 0xC0E0FF, 0xFF3030};

	public BitmapFont(int index)
	{
		// Indexes 1, 2 and 7 (bold, header, alert) are bold; all others are plain.
		int style = index == 1 || index == 2 || index == 7 ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
		font = Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_SMALL);
		// An index outside 0-7 throws ArrayIndexOutOfBoundsException.
		colour = COLOURS[index];
	}
}
