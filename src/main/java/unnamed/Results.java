package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Match results box, laid out by BoardScreen.showResults and shown over the board while the
 * board's centre command is Screen.resultsMenu; its nextMenu closes it.
 */
public final class Results extends Screen
{
	private static Results instance;

	public String title = "";
	public int titleWidth;
	public int boxHeight;
	public int boxWidth;
	public int boxX;
	public int boxY;
	/** Vector of String. */
	public Vector lines = new Vector();

	public static Results getInstance()
	{
		return instance != null ? instance : (instance = new Results());
	}

	public void close()
	{
		// Replaced rather than cleared, so a Vector already handed out keeps its lines.
		lines = new Vector();
		// Drops the box's own command.
		nextMenu = null;
	}

	public void paint(Graphics g)
	{
		GameCanvas.resetGraphicsState(g);
		GameCanvas.menuRenderer.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
		// With an empty title, no title tab is drawn.
		if(!title.equals(""))
		{
			// The tab is centred above the box and one lineHeight tall; with boxWidth 100 and
			// titleWidth 40, it starts at boxX + 30.
			GameCanvas.menuRenderer.drawFrame(g, boxX + (boxWidth - titleWidth) / 2, boxY - lineHeight, titleWidth, lineHeight);
			GameCanvas.fontNormal.drawString(g, title, boxX + boxWidth / 2, boxY - lineHeight + 3, 2);
		}
		for(int i = 0; i < lines.size(); i++)
		{
			// Line i is centred, with its top at boxY + padding + 5 + i * itemHeight.
			GameCanvas.fontNormal.drawString(g, (String)lines.elementAt(i), boxX + boxWidth / 2, boxY + padding + 5 + i * itemHeight, 2);
		}
		// The box's soft keys are drawn last, so they sit on top of the box.
		super.paint(g);
	}
}
