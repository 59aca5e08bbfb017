package main;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.Player2;

/**
 * The MIDlet: server tables from its settings (the Server-Host and Server-Port properties, this
 * machine by default), the record name and the local player named by the server.
 */
public class GameMidlet extends MIDlet
{
	public static GameMidlet instance;
	public static String recordName = "unnamed";
	public static String[][][] serverHosts;
	public static int[][][] serverPorts;
	public static Player2 localPlayer;

	protected void startApp()
	{
		// startApp runs again when MIDP resumes from a pause; returning here keeps a single canvas
		// and game loop.
		if(instance != null)
		{
			return;
		}
		instance = this;
		// One-entry tables: one group, one list, one host.
		serverHosts = new String[][][] {{{setting("Server-Host", "127.0.0.1")}}};
		// A non-numeric Server-Port throws NumberFormatException before the canvas is made.
		serverPorts = new int[][][] {{{Integer.parseInt(setting("Server-Port", "7000"))}}};
		// The backdrop and toast-bar art isn't shipped: see-through blank placeholders.
		GameCanvas.backdropImage = GameCanvas.shadowImage = Image.createRGBImage(new int[30 * 30], 30, 30, true);
		GameCanvas canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		// The world screen: none of its map is shipped, so it shows its dark ground.
		GameCanvas.currentScreen = GameScreen.instance = new GameScreen()
		{
			public void paint(Graphics g)
			{
				g.setColor(0);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				super.paint(g);
			}
		};
		// Started last, after currentScreen is set, so the first frame has a screen.
		canvas.startGameLoop();
	}

	private String setting(String key, String fallback)
	{
		// The application property wins, then the system property, then the fallback.
		String value = getAppProperty(key);
		if(value == null)
		{
			value = System.getProperty(key);
		}
		return value == null ? fallback : value;
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
