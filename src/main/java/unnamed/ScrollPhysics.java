package unnamed;

/**
 * Kinetic scrolling: while active, a drag moves the scroll and a release flings it with the last
 * drag speed; GameCanvas then damps the fling and eases the scroll toward its target.
 */
public final class ScrollPhysics
{
	public boolean active;
	public int velocityX, velocityY;
	public int maxX, maxY;
	public int stepX, stepY;
	/** 4-bit fixed-point remainders of the easing. */
	public int remainderX, remainderY;
	public static int scrollX, scrollY, targetX, targetY;
	private int lastX, lastY, dragX, dragY;

	/**
	 * Follows the pointer while it is down; the speed of the last move is kept as the fling
	 * velocity (the loop moves the scroll by velocity / 15 per tick).
	 */
	public void apply()
	{
		// A new press resets the reference point, so the first drag step is zero rather than a
		// jump from the last release.
		if(GameCanvas.pointerPressedThisFrame)
		{
			lastX = GameCanvas.pointerX;
			lastY = GameCanvas.pointerY;
		}
		if(GameCanvas.pointerDown)
		{
			dragX = lastX - GameCanvas.pointerX;
			dragY = lastY - GameCanvas.pointerY;
			// Scroll and target move together, so no easing runs during the drag.
			targetX = scrollX += dragX;
			targetY = scrollY += dragY;
			// Any fling stops while the pointer is down.
			velocityX = 0;
			velocityY = 0;
			lastX = GameCanvas.pointerX;
			lastY = GameCanvas.pointerY;
		}
		else if(GameCanvas.pointerJustReleased)
		{
			// The last step times 15: a last move of 4 pixels gives velocity 60, which is 4 per
			// tick.
			velocityX = dragX * 15;
			velocityY = dragY * 15;
		}
	}
}
