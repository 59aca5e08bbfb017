package unnamed;

/**
 * Player character: board-duel position, bars and animation, and world money and experience.
 * Filled from server messages.
 */
public class Player2 extends Unit {
   public String name;
   /** Side in the board match; -1 = not in the match. */
   public int side = -1;
   public int posX;
   public int posY;
   public int targetX;
   public int targetY;
   public int slideX;
   public int slideY;
   /** Animation being shown. */
   public int frame;
   public int actionState;
   public boolean charged;
   public int spriteHeight;
   public boolean ready;
   public int scoreA;
   public int scoreDeltaA;
   /**
    * The bar maximum starts at 100 until a server message sets another.
    */
   public int maxScoreA = 100;
   public int scoreB;
   public int deltaB;
   public int maxScoreB = 100;
   public int bonusCount;
   public int stunTimer;
   public int depth;
   public int lastDamage;
   /** [0] money, [2] second currency. */
   public int[] currencies = new int[3];
   public int experience;

   public String getName() {
      return this.name;
   }

   public void setFrame(final int frame) {
      this.frame = frame;
   }

   public void setAnim(final byte anim) {
      // Sets the inherited state, not frame; frame is what playAnim and setFrame change.
      this.state = anim;
   }

   public void playAnim(final int anim) {
      // Same effect as setFrame: only frame changes.
      this.frame = anim;
   }

   /** Strikes at the point with the animation of the side on the move (10). */
   public void attackAt(final int x, final int y) {
      // The target point is not used; only the animation changes to 10.
      this.playAnim(10);
   }

   /** Clears the duel state: animation, pending bar changes, stun and readiness. */
   public void resetState() {
      // Name, side, positions, scores, maximums, currencies and experience are kept.
      this.state = 0;
      this.frame = 0;
      this.actionState = 0;
      this.scoreDeltaA = 0;
      this.deltaB = 0;
      this.stunTimer = 0;
      this.ready = false;
      this.charged = false;
   }

   public void setMoney(final int money) {
      // Only slot [0] changes; the other currencies keep their values.
      this.currencies[0] = money;
   }

   public void setExperience(final int experience) {
      this.experience = experience;
   }
}
