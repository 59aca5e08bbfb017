package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sub-screen layer (GameCanvas.subScreen) drawn over the current screen; while one is shown the
 * current screen gets no input and the keys are only polled.
 */
public class SubScreen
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
