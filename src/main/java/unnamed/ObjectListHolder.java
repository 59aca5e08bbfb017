/*
 * Registers with Static.regClass(90) when the class loads. clears sets the held list back to null.
 */
package unnamed;

public final class ObjectListHolder {
   private static ObjectList list;

   
static {Static.regClass(90);cinitclone();}
public static void cinitclone(){new ObjectList();}public static void clears(){list = null;}
}
