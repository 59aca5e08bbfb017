package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Topmost popup layer (GameCanvas.popupScreen) with left, centre and right soft-key commands; it
 * gets the keys and the input before anything else.
 */
public class PopupScreen extends Node
{
	public Menu leftCommand;
	public Menu centerCommand;
	public Menu rightCommand;

	/**
	 * Runs the soft-key command chosen this tick.
	 */
	public void handleInput()
	{
		// Left, centre and right are tried in that order, and the first one chosen wins.
		Menu chosen = SoftKeys.pick(leftCommand, centerCommand, rightCommand);
		if(chosen != null)
		{
			chosen.fire();
		}
	}

	public void onKeyPressed(int keyCode)
	{
	}

	public void paint(Graphics g)
	{
		// Draws nothing when all three commands are null.
		SoftKeys.draw(g, leftCommand, centerCommand, rightCommand);
	}
}
