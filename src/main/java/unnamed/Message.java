package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Outgoing network message: its id and the payload its request wrote (fields as in the README's protocol table).
 */
public final class Message
{
	final int id;
	final ByteArrayOutputStream data = new ByteArrayOutputStream();

	Message(int id)
	{
		this.id = id;
	}

	/**
	 * Adds a field of 1, 2 or 4 bytes, high byte first, as DataOutputStream writes byte, short and int.
	 */
	Message write(int value, int bytes)
	{
		// bytes counts down to 0, so the high byte goes first.
		while(--bytes >= 0)
		{
			// write keeps only the low 8 bits, so each shift picks one byte; 0x1234 in 2 bytes
			// writes 0x12, then 0x34.
			data.write(value >> (bytes * 8));
		}
		return this;
	}
}
