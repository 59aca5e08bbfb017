package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import main.GameMidlet;

/**
 * Reads each message from the server (protocol.md) and calls the code it is meant for.
 */
public final class MessageHandler
{
	static void handle(int id, DataInputStream in) throws IOException
	{
		switch(id)
		{
		case 1:
			// welcome: id and name of the local player
			Player2 player = new Player2();
			player.id = in.readInt();
			player.name = in.readUTF();
			GameMidlet.localPlayer = player;
			Game.playerId = player.id;
			break;
		case 2:
			GameCanvas.showToast(in.readUTF());
			break;
		case 3:
			GameCanvas.showMessage(in.readUTF());
			break;
		default:
			break;
		}
	}
}
