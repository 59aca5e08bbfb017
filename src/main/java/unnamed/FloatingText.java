package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Floating text, icon or image over the world (GameCanvas.dynamicSprites): it waits delay ticks,
 * then rises by speed per tick and goes after 40 ticks. -1 means no icon or sprite.
 */
public final class FloatingText
{
	public int x;
	public int y;
	public int delay;
	public int age;
	/**
	 * -1 until a caller sets a rise speed; neither constructor changes it.
	 */
	public int speed = -1;
	public int colorType;
	public int iconId;
	public int spriteId;
	public Image image;
	public boolean highlighted;
	/**
	 * Starts empty, so a sprite or icon text never has a null text.
	 */
	public String text = "";

	/**
	 * Sprite, icon or image (x, y, sprite, icon, image or null, delay, starting age, colour type).
	 */
	public FloatingText(int x, int y, int spriteId, int iconId, Image image, int delay, int age, int colorType)
	{
		this.x = x;
		this.y = y;
		this.spriteId = spriteId;
		this.iconId = iconId;
		this.image = image;
		this.delay = delay;
		this.age = age;
		this.colorType = colorType;
	}

	/**
	 * Highlighted text (x, y, text, icon, colour type, delay); colour type 0 is the disabled font,
	 * others the bold one.
	 */
	public FloatingText(int x, int y, String text, int iconId, int colorType, int delay)
	{
		// Sprite -1 and starting age 0: a text pop shows no sprite and starts its life only after
		// the delay.
		this(x, y, -1, iconId, null, delay, 0, colorType);
		this.text = text;
		highlighted = true;
	}
}
