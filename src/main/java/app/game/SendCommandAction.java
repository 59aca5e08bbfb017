/*
 * Sends the stored type and count, narrowed to short and byte, with the value 2, then clears
 * Layout.waiting.
 */
package app.game;

public final class SendCommandAction implements Action {

    SendCommandAction(int type, int amount, int extraValue) {
        itemType = type;
        count = amount;
    }

    public final void execute() {
        Requests.getInstance().sendCommand((short)itemType, (byte)count, 2);
        Layout.waiting = false;
    }

    private final int itemType, count;
    private int extra;
}
