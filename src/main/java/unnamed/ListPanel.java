package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Grid list panel (crafting, inventory), shown as the sub-screen: Menu cells in five columns of
 * which visibleRows show at the top, the selected cell framed and activated (it fills the detail
 * lines shown below). Arrows move, fire or a tap on the selected cell chooses it, the right soft
 * key closes the panel.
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
	private final Menu closeKey = new Menu(Texts.closeLabel, -1);

	public static ListPanel getInstance()
	{
		return instance != null ? instance : (instance = new ListPanel());
	}

	/**
	 * Shows the cells (Vector of Menu) with the first one selected.
	 */
	static void open(Vector cells)
	{
		ListPanel panel = getInstance();
		panel.cells = cells;
		detailsVisible = true;
		panel.select(0);
		GameCanvas.subScreen = panel;
	}

	private void select(int index)
	{
		selectedIndex = index;
		ScrollView.offsetY = Math.max(0, index / 5 - visibleRows + 1) * cellSize;
		clearLines();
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
		if(GameCanvas.pointerPressedThisFrame && GameCanvas.isPointInRect(0, 0, 5 * cellSize - 1, visibleRows * cellSize - footerHeight))
		{
			GameCanvas.pointerPressedThisFrame = false;
			index = (GameCanvas.pointerY + ScrollView.offsetY) / cellSize * 5 + GameCanvas.pointerX / cellSize;
			chosen = index == selectedIndex;
		}
		if(index != selectedIndex && index >= 0 && index < cells.size())
		{
			select(index);
		}
		if(SoftKeys.pick(null, null, closeKey) != null)
		{
			close();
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
		g.setClip(0, 0, 5 * cellSize, visibleRows * cellSize - footerHeight);
		g.translate(0, -ScrollView.offsetY);
		for(int i = 0; i < cells.size(); i++)
		{
			if(i == selectedIndex)
			{
				g.setColor(0xC0C8E0);
				g.drawRect(i % 5 * cellSize, i / 5 * cellSize, cellSize - 1, cellSize - 1);
			}
			((Menu)cells.elementAt(i)).paint(g, i % 5 * cellSize, i / 5 * cellSize);
		}
		GameCanvas.resetGraphicsState(g);
		int y = visibleRows * cellSize + 33 * Node.scale + Node.padding * 4 + Node.lineHeight;
		for(int i = 0; i < lines.size(); i++)
		{
			GameCanvas.fontNormal.drawString(g, (String)lines.elementAt(i), screenWidth / 2, y + i * Node.lineHeight, 2);
		}
		SoftKeys.draw(g, null, null, closeKey);
	}
}
