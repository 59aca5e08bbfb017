package app.game;

/**
 * Sends the option choice, the status request and the roulette spin.
 */
public final class Transactions {

    private static Transactions instance;

    public static Transactions getInstance() {
        if (instance == null) {
            instance = new Transactions();
        }
        return instance;
    }

    public void chooseOption(int menuId, byte mode, int targetId, byte value) {
        // Command 17 carries menuId, mode, targetId and value in this order with widths 4, 1, 4,
        // 1; the receiver depends on that order.
        NetClient.getInstance().commands.enqueue(new Command(17).put(menuId, 4).put(mode, 1).put(targetId, 4).put(value, 1));
    }

    /**
     * Status request 9, 10 or 11.
     */
    public void request(int status) {
        NetClient.getInstance().commands.enqueue(new Command(20).put(status, 4));
    }

    /**
     * The pointer raise is in degrees above rest (0..180).
     */
    public void spin(short slot, int raise) {
        // raise is sent unchecked, so callers keep it within 0..180.
        NetClient.getInstance().commands.enqueue(new Command(21).put(slot, 2).put(raise, 4));
    }
}
