package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Soft-key bar: paints the left, centre and right commands and tells which one the keys (12, 5,
 * 13) or a tap on the bar chose.
 */
public final class SoftKeys
{
	public static void draw(Graphics g, Menu left, Menu centre, Menu right)
	{
		// When all three are null, no bar is drawn and nothing of the view is covered.
		if(left == null && centre == null && right == null)
		{
			return;
		}
		GameCanvas.resetGraphicsState(g);
		int y = GameCanvas.viewHeight - MenuBar.height;
		Panel.drawBox(0, y, GameCanvas.screenWidth, MenuBar.height, 0x102040, g);
		Menu[] keys = {left, centre, right};
		for(int i = 0; i < 3; i++)
		{
			if(keys[i] != null)
			{
				// Each command sits at the centre of its third: at width 240, that is 40, 120 and
				// 200.
				keys[i].paint(g, GameCanvas.screenWidth * (2 * i + 1) / 6, y + MenuBar.height / 2);
			}
		}
	}

	/**
	 * The command chosen this tick, or null; the key press or tap is used up.
	 */
	static Menu pick(Menu left, Menu centre, Menu right)
	{
		Menu[] keys = {left, centre, right};
		int[] slots = {12, 5, 13};
		for(int i = 0; i < 3; i++)
		{
			// Keys are checked left first, and only the matching key press is used up.
			if(keys[i] != null && GameCanvas.consumeKeyPress(slots[i]))
			{
				return keys[i];
			}
		}
		int y = GameCanvas.viewHeight - MenuBar.height;
		if(GameCanvas.pointerPressedThisFrame && GameCanvas.isPointInRect(0, y, GameCanvas.screenWidth, MenuBar.height))
		{
			// Dividing by width + 1 keeps the index below 3 even when pointerX equals screenWidth:
			// 240 * 3 / 241 is 2.
			Menu key = keys[GameCanvas.pointerX * 3 / (GameCanvas.screenWidth + 1)];
			if(key != null)
			{
				// A tap on an empty slot is not used up, so other handlers can still read it.
				GameCanvas.pointerPressedThisFrame = false;
			}
			return key;
		}
		return null;
	}
}
