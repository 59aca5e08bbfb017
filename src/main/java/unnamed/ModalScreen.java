package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Modal layer above the current screen (GameCanvas.modalScreen). Nothing in this program opens
 * one, so the field stays null.
 */
public class ModalScreen
{
	/**
	 * Does nothing; the layer takes no input of its own.
	 */
	public void handleInput()
	{
	}

	public void onKeyPressed(int keyCode)
	{
	}

	public void paint(Graphics g)
	{
	}
}
