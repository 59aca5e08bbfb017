package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Integer math: random numbers, trigonometry in whole degrees with results scaled by 1024,
 * distance and image cropping.
 */
public class MathUtil
{
	private static final Random random = new Random();

	/**
	 * A number from 0 to n - 1.
	 */
	public static int random(int n)
	{
		// n must be positive, else nextInt throws IllegalArgumentException.
		return random.nextInt(n);
	}

	/**
	 * A number from min to max, both included.
	 */
	public static int randomRange(int min, int max)
	{
		// 3 to 5 draws random(3), so 3, 4 or 5; max below min throws.
		return min + random(max - min + 1);
	}

	public static int abs(int value)
	{
		// Integer.MIN_VALUE stays negative, since its negation overflows.
		return value < 0 ? -value : value;
	}

	public static int distance(int x1, int y1, int x2, int y2)
	{
		// Doubles keep the squares from overflowing int; the result is truncated, so (0,0) to
		// (1,1) gives 1.
		return (int)Math.sqrt((double)(x2 - x1) * (x2 - x1) + (double)(y2 - y1) * (y2 - y1));
	}

	/**
	 * Brings an angle in degrees into 0..359.
	 */
	public static int wrapAngle(int angle)
	{
		// Java's % keeps the sign, hence the second pass: -30 gives 330, 725 gives 5.
		return (angle % 360 + 360) % 360;
	}

	/**
	 * The index cos and sin take for an angle in degrees: one entry per degree, 0..359.
	 */
	public static int toTableAngle(int angle)
	{
		return wrapAngle(angle);
	}

	public static int cos(int angle)
	{
		// Scaled by 1024 and truncated toward zero; cos(0) gives 1024.
		return (int)(Math.cos(Math.toRadians(angle)) * 1024);
	}

	public static int sin(int angle)
	{
		return (int)(Math.sin(Math.toRadians(angle)) * 1024);
	}

	/**
	 * The heading in degrees (0..359) of the vector (x, y), so that cos gives x and sin gives y.
	 * CLDC has no Math.atan2: atan on 0..1 is taken as z * (45 + 15.65 * (1 - z)) degrees.
	 */
	public static int atan2(int x, int y)
	{
		int ax = abs(x);
		int ay = abs(y);
		// The zero vector has no heading, so it gets 0.
		if(ax == 0 && ay == 0)
		{
			return 0;
		}
		// z is the smaller side over the larger, 0..1, so the formula only covers 0 to 45 degrees.
		double z = ax >= ay ? (double)ay / ax : (double)ax / ay;
		// z = 1 gives 45; z = 0.5 gives 0.5 * (45 + 7.825) = 26.4, rounded to 26.
		int angle = (int)(z * (45 + 15.65 * (1 - z)) + 0.5);
		if(ay > ax)
		{
			// Steeper than the diagonal: mirror about it.
			angle = 90 - angle;
		}
		if(x < 0)
		{
			// Left half: mirror about the y axis.
			angle = 180 - angle;
		}
		if(y < 0)
		{
			// Below the x axis: mirror, so (1, -1) gives 360 - 45 = 315.
			angle = 360 - angle;
		}
		// 360 - 0 can give 360, wrapped back to 0.
		return wrapAngle(angle);
	}

	public static Image cropImage(int x, int y, int width, int height, Image image)
	{
		// Transform 0 is none; the region must lie inside the image, or createImage throws
		// IllegalArgumentException.
		return Image.createImage(image, x, y, width, height, 0);
	}
}
