/*
 * Turns each menu request into a Command with a fixed message id and fixed-width fields, then
 * queues it on NetClient's command queue instead of writing to the socket. Callers share one
 * lazily created instance.
 */
package app.game;

/**
 * Sends the menu requests: assign, build, select, item command, upgrade and money transfer.
 */
public final class Requests {

    private static Requests instance;

    public static Requests getInstance() {
        if (instance == null) {
            instance = new Requests();
        }
        return instance;
    }

    public void select(int playerId, byte targetId) {
        NetClient.getInstance().commands.enqueue(new Command(13).put(playerId, 4).put(targetId, 1));
    }

    /**
     * A Member carries no fields, so only the value goes out.
     */
    public void assign(Member member, int value) {
        NetClient.getInstance().commands.enqueue(new Command(15).put(value, 4));
    }

    public void sendCommand(short itemType, byte count, int mode) {
        // Field widths are 2, 1 and 4, so the payload is 7 bytes; changing one width shifts every
        // later field.
        NetClient.getInstance().commands.enqueue(new Command(16).put(itemType, 2).put(count, 1).put(mode, 4));
    }

    public void build(int blueprintId) {
        NetClient.getInstance().commands.enqueue(new Command(18).put(blueprintId, 4));
    }

    public void sendUpgrade(int playerId, int targetId, int itemId) {
        // Three 4-byte fields make a 12-byte payload.
        NetClient.getInstance().commands.enqueue(new Command(19).put(playerId, 4).put(targetId, 4).put(itemId, 4));
    }

    public void transfer(int amount) {
        NetClient.getInstance().commands.enqueue(new Command(22).put(amount, 4));
    }
}
