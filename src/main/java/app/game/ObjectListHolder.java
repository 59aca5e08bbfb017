/*
 * The static initialiser calls Static.regClass(90) and then constructs an ObjectList. clears sets
 * the static instance field to null.
 */
package app.game;

public final class ObjectListHolder {

	public static void cinitclone() {
		new ObjectList();
	}

	public static void clears() {
		instance = null;
	}

	static {
		Static.regClass(90);
		cinitclone();
	}
	
	private static ObjectList instance;
}
