package unnamed;

/**
 * Toast text scrolling along the top message bar; it leaves once posX passes endX.
 */
public final class TickerMessage
{
	public String text;
	/**
	 * Starts at 0; only the endX bound is set here.
	 */
	public int posX;
	public int endX;

	public TickerMessage(String text, int endX)
	{
		this.text = text;
		this.endX = endX;
	}
}
