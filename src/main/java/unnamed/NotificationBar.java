package unnamed;

/**
 * Notification bar, laid out again on a screen size change. Nothing in this program opens it, so
 * instance stays null.
 */
public final class NotificationBar
{
	public static NotificationBar instance;
	public int content;
	public int iconId;
	public String title;
	public String message;

	/**
	 * Returns null unless instance was set; callers must check.
	 */
	public static NotificationBar getInstance()
	{
		return instance;
	}

	public void reposition()
	{
	}

	/**
	 * Only stores the fields; nothing is redrawn or repositioned here.
	 */
	public void setContent(int content, String title, String message, int iconId)
	{
		this.content = content;
		this.title = title;
		this.message = message;
		this.iconId = iconId;
	}
}
