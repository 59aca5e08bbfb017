package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Overlay drawn above all layers (GameCanvas.overlayLayer). Nothing in this program opens one, so
 * the field stays null.
 */
public class OverlayLayer
{
	/**
	 * Empty hooks; a subclass supplies the input, update and painting.
	 */
	public void handleInput()
	{
	}

	public void update()
	{
	}

	public void paint(Graphics g)
	{
	}
}
