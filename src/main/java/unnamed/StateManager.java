package unnamed;

/**
 * UI state manager, re-laid out when the screen size changes; it holds no layout of its own.
 */
public class StateManager
{
	/**
	 * Does nothing, so calling it on a resize changes no state.
	 */
	public void refreshLayout()
	{
	}
}
