package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out the UI metrics from the fonts and the screen size, draws the box frames of menus and
 * dialogs, and tells the input mode.
 */
public final class MenuRenderer
{
	/**
	 * Metrics taken from the fonts.
	 */
	public void prepare()
	{
		// Node.lineHeight must already be set; list items and the bar both take it.
		Node.itemHeight = Node.lineHeight;
		Node.infoFontHeight = GameCanvas.fontInfo.getHeight();
		MenuBar.height = Node.lineHeight;
	}

	/**
	 * Layout taken from the screen size: the view, and the screen size and centre the layouts read,
	 * stop above a bottom touch bar or left of a vertical one, and the list panel has five columns
	 * across the width, one row in view above its detail lines.
	 */
	public void layout()
	{
		TouchKeypad touch = GameCanvas.touchMenu;
		// Horizontal bar at the bottom: only the height shrinks.
		if(touch != null && !GameCanvas.touchMenuVertical)
		{
			// View and screen end 4 px above the bar; barY 280 gives 276, centre 138.
			GameCanvas.viewHeight = GameCanvas.screenHeight = touch.barY - 4;
			GameCanvas.centerY = GameCanvas.screenHeight / 2;
		}
		else if(touch != null)
		{
			// Vertical bar: only the width shrinks; barX 200 gives 196, centre 98.
			GameCanvas.screenWidth = touch.barX - 4;
			GameCanvas.centerX = GameCanvas.screenWidth / 2;
		}
		ListPanel.screenWidth = GameCanvas.screenWidth;
		ListPanel.screenHeight = GameCanvas.viewHeight;
		// Five square cells across; the division drops the rest, so width 238 gives 47.
		ListPanel.cellSize = GameCanvas.screenWidth / 5;
		// One row in view; the height below is left for the detail lines.
		ListPanel.visibleRows = 1;
	}

	/**
	 * Box frame (x, y, w, h).
	 */
	public void drawFrame(Graphics g, int x, int y, int w, int h)
	{
		// Filled first, then outlined, so the outline stays on top.
		Panel.drawBox(x, y, w, h, 0x203050, g);
		g.setColor(0xC0C8E0);
		g.drawRect(x, y, w - 1, h - 1);
	}

	/**
	 * 1 on a pointer device (touch input), else 0.
	 */
	public int getInputMode()
	{
		return GameCanvas.hasPointerEvents ? 1 : 0;
	}
}
