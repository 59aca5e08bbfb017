package unnamed;

/**
 * Gem of the match-three board (type, position, swap and fall animation), also used as particle,
 * trail marker and score pop (BoardScreen) and as sparkle (SpinWheelScreen).
 */
public final class Gem
{
	public int posX;
	public int posY;
	public int velocityX;
	public int velocityY;
	/** Resting y while falling; sprite frame of a particle; side of a score pop. */
	public int frame;
	public int lifetime;
	public short targetX;
	public short targetY;
	/** -1 cleared cell, -2 waiting for the server's new type. */
	public short tileType;
	public short kind;
	public short spin;
	/** 1 while a swap animates; turn direction of a particle. */
	public byte phase;
	public byte speed;
	public boolean falling;
	public boolean marked;

	public Gem()
	{
	}

	/**
	 * Loose gem (particle, pop): its home and type stay 0.
	 */
	public Gem(int x, int y)
	{
		posX = x;
		posY = y;
	}

	/**
	 * Board gem of the given type whose home (swap target) is (x, y).
	 */
	public Gem(int x, int y, byte tileType)
	{
		this(x, y);
		// Home starts at the position, so a new gem rests where it is made.
		targetX = (short)x;
		targetY = (short)y;
		this.tileType = tileType;
	}
}
