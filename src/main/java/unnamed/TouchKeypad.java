package unnamed;

/**
 * On-screen touch key bar (left, up, mode, down, right) along the bottom, or down the right edge
 * in vertical mode, and the numeric keypad shown in its place. Cell 2 of the bar is the mode cell:
 * a short press opens the keypad, a long one changes the input mode.
 */
public final class TouchKeypad
{
	public boolean keypadOpen;
	public boolean holdPending;
	public int keypadX, keypadY, width, height;
	public int keypadCellWidth, keypadCellHeight, keypadColumns, keypadRows;
	public int selectedIndex = -1;
	public int barX, barY, cellWidth, cellHeight, columns, rows;
	/** Hundredths of a second. */
	public long holdStartTime;
	/**
	 * One code per bar cell, left to right; the mode cell at index 2 holds 0.
	 */
	public int[] keyCodes = {-3, -1, 0, -2, -4};
	public int[] iconFrames = {0, 1, 2, 3};
	public String[] keypadKeys;
	public String[] keypadLabels;
	public String[] labels;
	public String[] iconLabels = {"<", "^", "v", ">"};

	public TouchKeypad()
	{
		// The sheet is static and shared, so it is loaded once for all keypads.
		if(Panel.buttonSprites == null)
		{
			Panel.buttonSprites = SpriteSheet.load("touchpad", 16, 16);
		}
		if(GameCanvas.touchMenuVertical)
		{
			columns = 1;
			rows = 5;
			keypadColumns = 3;
			keypadRows = 4;
			width = 72;
			height = GameCanvas.screenHeight;
			barX = GameCanvas.screenWidth - width;
		}
		else
		{
			columns = 5;
			rows = 1;
			keypadColumns = 4;
			keypadRows = 3;
			width = GameCanvas.screenWidth;
			height = 60;
			barY = GameCanvas.screenHeight - height;
		}
		// Integer division: a 242 px bar gives 48 px cells, and the 2 px left over stay unused.
		cellWidth = width / columns;
		cellHeight = height / rows;
		// The keypad takes the bar's own area, since it is shown in its place.
		keypadX = barX;
		keypadY = barY;
		keypadCellWidth = width / keypadColumns;
		keypadCellHeight = height / keypadRows;
		updateLabels();
	}

	/**
	 * Sets the bar and keypad labels for the current mode.
	 */
	public void updateLabels()
	{
		labels = new String[] {"<", "^", "ABC", "v", ">"};
		keypadLabels = GameCanvas.touchMenuVertical
				? new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", "<>"}
				: new String[] {"1", "2", "3", "<>", "4", "5", "6", "X", "7", "8", "9", "0"};
		// One shared array, so changing a label changes the key it gives.
		keypadKeys = keypadLabels;
	}

	/**
	 * Toggles the vertical and horizontal bar and lays the screen out again, keeping the keypad
	 * and the sub screen open.
	 */
	public static void switchMode()
	{
		GameCanvas.touchMenuVertical = !GameCanvas.touchMenuVertical;
		// layoutScreen may replace the sub screen, so it is kept and put back after.
		SubScreen open = GameCanvas.subScreen;
		GameCanvas.instance.layoutScreen();
		GameCanvas.subScreen = open;
		// Set on the touchMenu that layoutScreen left, so the keypad stays open after the switch.
		GameCanvas.touchMenu.keypadOpen = true;
	}
}
