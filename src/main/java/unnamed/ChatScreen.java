package unnamed;

/**
 * Chat screen. Nothing in this program opens it, so instance stays null.
 */
public class ChatScreen extends Screen
{
	public static ChatScreen instance;

	/**
	 * Layout hook; the chat screen has nothing to place.
	 */
	public void layout()
	{
	}
}
