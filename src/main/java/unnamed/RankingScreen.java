package unnamed;

/**
 * Ranking screen. Nothing in this program opens it, so instance stays null.
 */
public class RankingScreen extends Screen
{
	public static RankingScreen instance;

	/**
	 * Returns null, since no instance is created here.
	 */
	public static RankingScreen getInstance()
	{
		return instance;
	}

	public void layout()
	{
	}
}
