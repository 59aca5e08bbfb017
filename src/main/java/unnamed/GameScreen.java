package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Main in-game world screen and base of the screens shown over it (SpinWheelScreen); its centre
 * soft key is centerCommand. instance is the world screen the MIDlet makes.
 */
public class GameScreen extends Screen
{
	public static GameScreen instance;
	public static boolean menuOpen;
	public static boolean mapOpen;
	public Menu centerCommand;

	public void layout()
	{
		updateLayout();
	}

	/**
	 * Makes this the current screen.
	 */
	public void show()
	{
		// Only switches the current screen; no layout is redone here.
		GameCanvas.currentScreen = this;
	}

	public void paint(Graphics g)
	{
		SoftKeys.draw(g, previousMenu, centerCommand, overlay);
	}

	public void handleInput()
	{
		// Nothing fires unless a soft key yields a Menu this frame.
		Menu chosen = SoftKeys.pick(previousMenu, centerCommand, overlay);
		if(chosen != null)
		{
			chosen.fire();
		}
	}
}
