package unnamed;

/**
 * Frame time: the game loop pads each tick up to timeout milliseconds.
 */
public interface MenuAction
{
	/**
	 * Interface constant, implicitly static final; 50 ms allows at most 20 ticks per second.
	 */
	int timeout = 50;
}
