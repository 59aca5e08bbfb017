package unnamed;

/**
 * Object (NPC, building) that owns a sub-menu; its targetId is sent with the choice.
 */
public final class MenuOwner
{
	/** Title of the sub-menu that gets the extra option (command 50). */
	public static String specialTitle = "Options";
	public int targetId;
	private boolean locked;

	public static boolean isLocked(MenuOwner owner)
	{
		// owner must not be null. locked is private and set nowhere in this class, so it reads
		// false.
		return owner.locked;
	}
}
