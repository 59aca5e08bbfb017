package unnamed;

/**
 * Native LCDUI form/list used for text entry; shown is cleared when the display returns to the
 * canvas.
 */
public class NativeForm
{
	/**
	 * Static: one flag covers every native form, not one per form.
	 */
	public static boolean shown;
}
