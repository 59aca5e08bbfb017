package unnamed;

/**
 * Prepares an opponent's character for the board duel.
 */
public final class BattleCharacter {
   /** The character art is not shipped: the opponent gets the standard 48-unit sprite height. */
   public static void setupPlayer(final Player2 player) {
      // Example: with Node.scale 2 the height is 96.
      player.spriteHeight = 48 * Node.scale;
      player.setFrame(0);
   }
}
