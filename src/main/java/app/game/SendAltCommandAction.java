/*
 * Sends the stored type and count, narrowed to short and byte (so a count of 300 becomes 44), with
 * the value 1, then clears Layout.waiting.
 */
package app.game;

public final class SendAltCommandAction implements Action {

    SendAltCommandAction(int type, int amount, int extraValue) {
        itemType = type;
        count = amount;
    }

    public final void execute() {
        Requests.getInstance().sendCommand((short)itemType, (byte)count, 1);
        Layout.waiting = false;
    }

    private final int itemType, count;
    private int extra;
}
