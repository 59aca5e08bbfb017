package unnamed;

/**
 * Parameterless action run when the menu entry that holds it is chosen.
 */
public interface Handler
{
	/**
	 * Takes no arguments; any state the action needs lives in the implementing object.
	 */
	void handle();
}
