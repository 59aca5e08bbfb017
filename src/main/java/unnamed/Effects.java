package unnamed;

/**
 * Status effects: start sends the request for an effect (9, 10 or 11); the marker sprite is not loaded.
 */
public final class Effects
{
	private static Effects instance;

	public SpriteSheet markerSprite;

	public static Effects getInstance()
	{
		if(instance == null)
		{
			instance = new Effects();
		}
		return instance;
	}

	public void start(int effect)
	{
		// Request 20 with the effect as a 4-wide field; the value is sent unchecked.
		Connection.getInstance().queue.enqueue(new Message(20).write(effect, 4));
	}
}
