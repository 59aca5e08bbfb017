package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu entry or soft-key command: a label plus either an action or a command id (with its data)
 * that goes to the target node, or to the current screen when there is no target. Id -1 is no
 * command. Subclasses paint icon cells in place of the label.
 */
public class Menu
{
	String label;
	private int id;
	private int data;
	private Node target;
	/**
	 * An action takes precedence over target and id.
	 */
	private Handler action;

	public Menu(String label, int id)
	{
		this.label = label;
		this.id = id;
	}

	public Menu(String label, int id, Node target)
	{
		this(label, id);
		this.target = target;
	}

	/**
	 * data is 0 in the other constructors.
	 */
	public Menu(String label, int id, int data)
	{
		this(label, id);
		this.data = data;
	}

	public Menu(String label, Handler action)
	{
		// Id -1 so an action entry never sends a command.
		this(label, -1);
		this.action = action;
	}

	/**
	 * Draws the label centred on (x, y).
	 */
	public void paint(Graphics g, int x, int y)
	{
		// Moved up half the font height so the text's middle sits on y.
		GameCanvas.fontNormal.drawString(g, label, x, y - GameCanvas.fontNormal.getHeight() / 2, 2);
	}

	/**
	 * Called when the entry becomes the selected one.
	 */
	public void onActivate()
	{
	}

	/**
	 * Runs the action, or sends the command id and data.
	 */
	void fire()
	{
		if(action != null)
		{
			action.handle();
		}
		else if(target != null)
		{
			target.handleEvent(id, data);
		}
		else if(id != -1 && GameCanvas.currentScreen != null)
		{
			GameCanvas.currentScreen.handleEvent(id, data);
		}
	}
}
