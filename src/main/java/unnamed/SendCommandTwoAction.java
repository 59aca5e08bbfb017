/*
 * When handled, sends the target id and value as a command with mode 2, then clears
 * ListPanel.waiting.
 */
package unnamed;

public final class SendCommandTwoAction implements Handler {
   private final int targetId;
   private final int value;
   private int reserved;

   SendCommandTwoAction(final int targetId, final int value, final int ignored) {
      super();
      this.targetId = targetId;
      this.value = value;
   }

   public final void handle() {
      // The casts keep only the low bits; for example, value 300 is sent as the byte 44.
      Requests.getInstance().sendCommand((short)this.targetId, (byte)this.value, 2);
      ListPanel.waiting = false;
   }
}
