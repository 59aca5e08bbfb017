package unnamed;

import java.util.Vector;

/**
 * Registry of the classes with static state (each resets through its clears()/cinitclone()),
 * by class id.
 */
public class Static
{
	private static final Vector classIds = new Vector();

	public static void regClass(int id)
	{
		// Each call appends, so an id registered twice is kept twice.
		classIds.addElement(new Integer(id));
	}
}
