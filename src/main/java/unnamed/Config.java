package unnamed;

/**
 * Configuration flags. skipPrompt: play tracks without asking, charging a tenth of the Counter.
 */
public class Config
{
	/**
	 * Defaults to false, so tracks ask first. Example: a Counter of 50 is charged 5.
	 */
	public static boolean skipPrompt;
}
