package unnamed;

/**
 * Server/world selection screen: worldIndex and the inherited selectedIndex (1-based server, 0 =
 * first) pick the entry of GameMidlet.serverHosts/serverPorts.
 */
public class ServerSelectScreen extends Screen
{
	public static ServerSelectScreen instance;
	public int worldIndex;

	public static ServerSelectScreen getInstance()
	{
		// Created on first use and kept; the public field can also be set directly.
		if(instance == null)
		{
			instance = new ServerSelectScreen();
		}
		return instance;
	}

	public void layout()
	{
	}
}
