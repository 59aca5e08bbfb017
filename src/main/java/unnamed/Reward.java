package unnamed;

/**
 * One spin-wheel reward: type 1 item, 2 money, 3 experience, 4 second currency; x and y are its
 * screen position once the wheel stops.
 */
public final class Reward {
   public int type;
   public int itemId;
   public int money;
   public int experience;
   public int secondCurrency;
   public int x;
   public int y;
   public String label;
}
