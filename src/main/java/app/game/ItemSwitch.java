/*
 * Queues an item's on/off state for the server as command 14, through one shared instance created
 * on first call.
 */
package app.game;

/**
 * Sends an item's on/off state: 2 activates, 1 deactivates.
 */
public final class ItemSwitch {

    private static ItemSwitch instance;

    public static ItemSwitch getInstance() {
        // Only the first call creates the instance; later calls return it.
        if (instance == null) {
            instance = new ItemSwitch();
        }
        return instance;
    }

    public void setState(int itemId, int state) {
        NetClient.getInstance().commands.enqueue(new Command(14).put(itemId, 4).put(state, 4));
    }
}
