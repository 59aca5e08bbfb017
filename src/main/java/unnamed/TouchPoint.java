/*
 * Holds one fixed x and y point of a pointer drag.
 */
package unnamed;

/**
 * Recorded pointer-drag point.
 */
public final class TouchPoint
{
	final int x;
	final int y;

	public TouchPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
