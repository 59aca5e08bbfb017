package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Default sub-screen: the start view shown until a screen is current, which it then leaves to.
 */
public final class DefaultSubScreen extends SubScreen
{
	private static DefaultSubScreen instance;

	public DefaultSubScreen()
	{
		// Each new instance replaces the previous one as what getInstance returns.
		instance = this;
	}

	public static DefaultSubScreen getInstance()
	{
		return instance;
	}

	/**
	 * Shows the start view again after a session reset.
	 */
	public void refresh()
	{
		// Puts this layer back over the canvas, whatever sub-screen was set before.
		GameCanvas.subScreen = this;
	}

	/**
	 * Only called once a screen is current: steps aside for it.
	 */
	public void handleInput()
	{
		// Clearing subScreen removes this layer, so the current screen gets input and drawing.
		GameCanvas.subScreen = null;
	}

	public void paint(Graphics g)
	{
		GameCanvas.resetGraphicsState(g);
		g.setColor(0x000010);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.fontNormal.drawString(g, Texts.pleaseWaitText, GameCanvas.centerX, GameCanvas.centerY, 2);
	}
}
