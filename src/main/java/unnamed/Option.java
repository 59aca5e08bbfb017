package unnamed;

/**
 * Selectable option record.
 */
public final class Option
{
	/**
	 * This is the only field; an Option holds no label or state.
	 */
	public int id;
}
