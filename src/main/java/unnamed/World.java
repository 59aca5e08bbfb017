package unnamed;

import javax.microedition.lcdui.Image;

/**
 * World state: player lookup and the shared name-tag image (blank: the art is not shipped).
 */
public class World
{
	public static Image tagImage = Image.createImage(1, 1);

	/**
	 * The known player with the given unit id, or null.
	 */
	public static Player2 findPlayer(int id)
	{
		// The first match wins if two players share an id.
		for(int i = 0; i < Screen.players.size(); i++)
		{
			// Every element must be a Player2, or this cast throws.
			Player2 player = (Player2)Screen.players.elementAt(i);
			if(player.id == id)
			{
				return player;
			}
		}
		return null;
	}
}
