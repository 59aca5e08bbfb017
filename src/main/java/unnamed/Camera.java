package unnamed;

/**
 * World camera: x, y is the view origin in world pixels; world objects are drawn translated by
 * -x, -y and objects outside the view are skipped.
 */
public class Camera
{
	private static Camera instance;
	public int x;
	public int y;

	public static Camera getInstance()
	{
		if(instance == null)
		{
			instance = new Camera();
		}
		return instance;
	}

	/**
	 * Keeps the view inside the bounds {x, y, width, height}.
	 */
	public void setBounds(int[] bounds)
	{
		// Example: bounds x 0 and width 500 on a 240-wide screen clamp x to 0..260. Bounds
		// narrower than the screen pin x at bounds[0].
		x = Math.max(bounds[0], Math.min(x, bounds[0] + bounds[2] - GameCanvas.screenWidth));
		y = Math.max(bounds[1], Math.min(y, bounds[1] + bounds[3] - GameCanvas.screenHeight));
	}
}
