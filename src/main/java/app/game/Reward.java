package app.game;

/**
 * Roulette reward (kind 1 item, 2 gold, 3 xp, 4 other currency) and where the wheel shows it.
 */
public final class Reward {
    /**
     * Picks which amount field applies; itemId belongs to kind 1 only.
     */
    public int kind;
    public int itemId;
    public String caption;
    public int goldAmount;
    public int xpAmount;
    public int currencyAmount;
    public int drawX;
    public int drawY;
}
