package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * On-screen chat text entry layer: while active, keys go to its editor and the screen gets no
 * input. Nothing in this program opens it, so instance stays null and active false.
 */
public class ChatInput
{
	public static ChatInput instance;
	public static boolean active;
	public Editor editor;

	/**
	 * This never creates one; it returns null until something assigns instance.
	 */
	public static ChatInput getInstance()
	{
		return instance;
	}

	public void reposition()
	{
	}

	public void handleInput()
	{
	}

	public void paint(Graphics g)
	{
	}

	/**
	 * The text editor that takes the keys.
	 */
	public static class Editor
	{
		/**
		 * Does nothing with the key, so keys sent here are dropped.
		 */
		public void handleKey(int keyCode)
		{
		}
	}
}
