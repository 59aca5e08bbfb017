package unnamed;

/**
 * Title screen (the game quits after 20 s idle there). Nothing in this program opens it, so
 * instance stays null.
 */
public class TitleScreen extends Screen
{
	public static TitleScreen instance;

	public static TitleScreen getInstance()
	{
		// Callers must allow for null, as this only returns the field.
		return instance;
	}

	public void relayout()
	{
	}
}
