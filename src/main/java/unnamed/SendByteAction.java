/*
 * When handled, sends the stored byte together with Game.playerId through Requests.
 */
package unnamed;

public final class SendByteAction implements Handler {
   private final byte value;

   SendByteAction(final byte value) {
      super();
      this.value = value;
   }

   public final void handle() {
      Requests.getInstance().sendByte(Game.playerId, this.value);
   }
}
