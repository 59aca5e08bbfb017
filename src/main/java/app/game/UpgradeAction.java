/*
 * On execute, sends an upgrade request for the first inventory item whose type category is 6,
 * naming the current player, the target's id and that item's id. It then shows screen 10 on the
 * owner. If no such item exists, it switches to screen 8 and shows the no-upgrade-item message.
 */
package app.game;

public final class UpgradeAction implements Action {

    UpgradeAction(GameData owner, Entity target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        int found = 0;
        for (int i = 0; i < GameData.items.size(); i++) {
            InventoryEntry entry = (InventoryEntry) GameData.items.elementAt(i);
            ItemType type = GameData.getItemType(entry.id);
            if (type.category == 6) {
                // The target must be a GameState, since it is cast to read its id.
                Requests.getInstance().sendUpgrade(GameData.playerId, ((GameState) target).id, entry.id);
                found = 1;
                owner.showScreen(10, -1);
                break;
            }
        }

        if (found == 0) {
            GameData.getInstance().showScreen(8, -1);
            GameCanvas.showMessage(Strings.noUpgradeItemMessage);
        }
    }

    private GameData owner;
    private final Entity target;
}
