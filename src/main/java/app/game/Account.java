package app.game;

/**
 * The player's wallet; the sound prompt's auto-confirm charges a tenth of it.
 */
public final class Account {
    private static Account instance;
    public int amount;

    /**
     * Created on the first call.
     */
    public static Account getInstance() {
        if (instance == null) {
            instance = new Account();
        }
        return instance;
    }

    /** Charges the given sum: 250 adjusted by 25 leaves 225. */
    public final void adjust(int charge) {
        // No lower bound: 10 adjusted by 25 leaves -15.
        amount -= charge;
    }
}
