/*
 * When handled, sends the target id and value as a command with mode 1, then clears
 * ListPanel.waiting.
 */
package unnamed;

public final class SendCommandOneAction implements Handler {
   private final int targetId;
   private final int value;
   private int reserved;

   SendCommandOneAction(final int targetId, final int value, final int ignored) {
      super();
      this.targetId = targetId;
      this.value = value;
   }

   public final void handle() {
      // The casts keep only the low bits; for example, value 300 is sent as the byte 44.
      Requests.getInstance().sendCommand((short)this.targetId, (byte)this.value, 1);
      ListPanel.waiting = false;
   }
}
