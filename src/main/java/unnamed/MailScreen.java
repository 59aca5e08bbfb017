package unnamed;

/**
 * Mail screen. Nothing in this program opens it, so instance stays null.
 */
public class MailScreen extends Screen
{
	public static MailScreen instance;

	public static MailScreen getInstance()
	{
		// Always null here; callers must check.
		return instance;
	}

	public void layout()
	{
	}
}
