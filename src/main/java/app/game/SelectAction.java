/*
 * On execute, sends a select request pairing the current player id with the stored target id.
 */
package app.game;

public final class SelectAction implements Action {

    SelectAction(byte id) {
        targetId = id;
    }

    public final void execute() {
        Requests.getInstance().select(GameData.playerId, targetId);
    }

    private final byte targetId;
}
