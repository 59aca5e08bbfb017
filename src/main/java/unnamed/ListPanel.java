package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Grid list panel (crafting, inventory, store), shown as the sub-screen: Menu cells in five
 * columns of which visibleRows show at the top, the selected cell framed and activated (it fills
 * the detail lines shown below). Arrows move, fire or a tap on the selected cell chooses it, the
 * right soft key closes the panel. A running craft shows its timer on the centre soft key.
 */
public final class ListPanel extends SubScreen
{
	public static boolean waiting;
	public static boolean detailsVisible;
	public static int screenHeight;
	public static int screenWidth;
	public static int cellSize;
	public static int selectedIndex;
	public static int visibleRows;
	public static int footerHeight;
	/** Kind of the entries that show their details (ItemEntry). */
	public static int mode;
	private static ListPanel instance;
	private static Vector lines = new Vector();
	private Vector cells = new Vector();
	/** Leading cells that are image buttons, drawn centred in their cells. */
	private int fixed;
	private Menu timer;
	/**
	 * Id -1 and no target, so firing it does nothing; handleInput closes the panel instead.
	 */
	private final Menu closeKey = new Menu(Texts.closeLabel, -1);

	public static ListPanel getInstance()
	{
		return instance != null ? instance : (instance = new ListPanel());
	}

	/**
	 * The recipes: a cell for each, built when chosen.
	 */
	static void openRecipes(int[] ids)
	{
		Vector cells = new Vector();
		for(int i = 0; i < ids.length; i++)
		{
			Recipe recipe = Catalog.getRecipe(ids[i]);
			cells.addElement(new ResourceButton(recipe.name, new BuildConfirmAction(recipe), recipe, i));
		}
		open(cells, 0, null);
	}

	/**
	 * The inventory: the assigned entries, then a cell for each item in stock.
	 */
	static void openInventory()
	{
		Vector cells = new Vector();
		Vector assigned = Game.getEquippedItems();
		for(int i = 0; i < assigned.size(); i++)
		{
			// Assigned entries come first, at indexes 0 to assigned.size() - 1, which matches the
			// fixed count.
			cells.addElement(new ImageButton("", null, (IconSource)assigned.elementAt(i)));
		}
		for(int i = 0; i < Game.inventory.size(); i++)
		{
			int id = ((InventoryEntry)Game.inventory.elementAt(i)).itemId;
			// Assumes the catalogue has a type for every stocked id.
			cells.addElement(new ItemButton(Game.getItemType(id).name, id, i));
		}
		open(cells, assigned.size(), null);
	}

	/**
	 * A store tab: a cell for each store item, buying one when chosen.
	 */
	static void openStore(byte tab, int[] ids)
	{
		// Kept for the detail display of the store cells.
		mode = tab;
		Vector cells = new Vector();
		for(int i = 0; i < ids.length; i++)
		{
			cells.addElement(new ItemEntry(null, "", new SendCommandTwoAction(ids[i], 1, 0), ItemData.getItem(ids[i]), tab));
		}
		open(cells, 0, null);
	}

	/**
	 * The running craft: its icon, name and time left.
	 */
	static void openTimer()
	{
		// No cells: the timer takes the centre soft key and fires on a choose.
		open(new Vector(), 0, new TimerButton(Texts.timerDoneText, GameCanvas.currentScreen));
	}

	/**
	 * Shows the cells (Vector of Menu) with the first one selected.
	 */
	static void open(Vector cells, int fixed, Menu timer)
	{
		ListPanel panel = getInstance();
		panel.cells = cells;
		panel.fixed = fixed;
		panel.timer = timer;
		// Details show again on every open.
		detailsVisible = true;
		// select runs cell 0's onActivate to fill the details; an empty list leaves them cleared.
		panel.select(0);
		// Pending presses are cleared only when the panel newly opens, so presses meant for the
		// screen below are not read here.
		if(GameCanvas.subScreen != panel)
		{
			GameCanvas.clearKeyPressFlags();
		}
		GameCanvas.subScreen = panel;
	}

	private void select(int index)
	{
		selectedIndex = index;
		// Scrolls so the selected row is the lowest visible one; cellSize 48, visibleRows 1, index
		// 12 gives row 2 and offset 96.
		ScrollView.offsetY = Math.max(0, index / 5 - visibleRows + 1) * cellSize;
		// Cleared before onActivate, so only the new cell's details show.
		clearLines();
		// Guards the empty list: index 0 with no cells activates nothing.
		if(index < cells.size())
		{
			((Menu)cells.elementAt(index)).onActivate();
		}
	}

	public void close()
	{
		if(GameCanvas.subScreen == this)
		{
			GameCanvas.subScreen = null;
		}
	}

	public static void clearLines()
	{
		lines.removeAllElements();
	}

	public static void addLine(String line)
	{
		lines.addElement(line);
	}

	public void handleInput()
	{
		int index = selectedIndex;
		// Key 5 is fire; 4 and 6 move one cell, 2 and 8 one row of five. Only one arrow is taken
		// per frame, left first.
		boolean chosen = GameCanvas.consumeKeyPress(5);
		if(GameCanvas.consumeKeyPress(4))
		{
			index--;
		}
		else if(GameCanvas.consumeKeyPress(6))
		{
			index++;
		}
		else if(GameCanvas.consumeKeyPress(2))
		{
			index -= 5;
		}
		else if(GameCanvas.consumeKeyPress(8))
		{
			index += 5;
		}
		// Only taps in the cell area at the top are read.
		if(GameCanvas.pointerPressedThisFrame && GameCanvas.isPointInRect(0, 0, 5 * cellSize - 1, visibleRows * cellSize - footerHeight))
		{
			// Consumed here so no other handler sees the tap this frame.
			GameCanvas.pointerPressedThisFrame = false;
			// Scroll offset added before dividing; cellSize 48, offset 96, tap at (100, 20) gives
			// row 2, column 2, index 12.
			index = (GameCanvas.pointerY + ScrollView.offsetY) / cellSize * 5 + GameCanvas.pointerX / cellSize;
			// A tap chooses only on the already selected cell; the first tap just selects, and
			// overrides fire.
			chosen = index == selectedIndex;
		}
		// Moves outside the list are dropped and the selection stays. Left and right run across
		// rows: right from 4 goes to 5.
		if(index != selectedIndex && index >= 0 && index < cells.size())
		{
			select(index);
		}
		// Close is checked first, so close and choose in one frame only closes.
		if(SoftKeys.pick(null, null, closeKey) != null)
		{
			close();
		}
		else if(chosen && timer != null)
		{
			timer.fire();
		}
		else if(chosen && selectedIndex < cells.size())
		{
			((Menu)cells.elementAt(selectedIndex)).fire();
		}
	}

	public void paint(Graphics g)
	{
		GameCanvas.resetGraphicsState(g);
		g.setColor(0x000010);
		g.fillRect(0, 0, screenWidth, screenHeight);
		// Clipped to the cell area so scrolled cells don't draw over the detail lines.
		g.setClip(0, 0, 5 * cellSize, visibleRows * cellSize - footerHeight);
		// Shifted by the scroll, so cells are drawn at unscrolled row positions.
		g.translate(0, -ScrollView.offsetY);
		for(int i = 0; i < cells.size(); i++)
		{
			if(i == selectedIndex)
			{
				g.setColor(0xC0C8E0);
				g.drawRect(i % 5 * cellSize, i / 5 * cellSize, cellSize - 1, cellSize - 1);
			}
			// The first fixed cells get their cell's centre, the rest its top-left corner.
			int centre = i < fixed ? cellSize / 2 : 0;
			((Menu)cells.elementAt(i)).paint(g, i % 5 * cellSize + centre, i / 5 * cellSize + centre);
		}
		GameCanvas.resetGraphicsState(g);
		// The detail lines go between the cells and a recipe's ingredient row.
		int y = visibleRows * cellSize + 2;
		for(int i = 0; i < lines.size(); i++)
		{
			GameCanvas.fontNormal.drawString(g, (String)lines.elementAt(i), screenWidth / 2, y + i * GameCanvas.fontNormal.getHeight(), 2);
		}
		// Centre key shows the timer if there is one; right is close.
		SoftKeys.draw(g, null, timer, closeKey);
	}
}
