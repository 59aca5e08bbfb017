package unnamed;

/**
 * The "connecting" notice shown while the connection is being opened.
 */
public final class ConnectionStatus
{
	private static ConnectionStatus instance;

	public static ConnectionStatus getInstance()
	{
		if(instance == null)
		{
			instance = new ConnectionStatus();
		}
		return instance;
	}

	public void show()
	{
		// Each call shows the toast again; nothing here clears it.
		GameCanvas.showToast("Connecting...");
	}
}
