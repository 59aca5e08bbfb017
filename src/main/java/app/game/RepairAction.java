/*
 * On execute, uses the first inventory entry with id 121 on the target, passing the owner and that
 * entry's item type to GameData.useItem. If no entry matches, it shows the no-repair-item message
 * and switches to screen 8 with -1.
 */
package app.game;

public final class RepairAction implements Action {

    RepairAction(GameData owner, Entity target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        boolean found = false;
        for (int i = 0; i < GameData.items.size(); i++) {
            InventoryEntry entry = (InventoryEntry) GameData.items.elementAt(i);
            if (entry.id == 121) {
                ItemType type = GameData.getItemType(entry.id);
                GameData.useItem(owner, type, entry.id, target);
                found = true;
                break;
            }
        }

        if (!found) {
            GameCanvas.showMessage(Strings.noRepairItemMessage);
            GameData.getInstance().showScreen(8, -1);
        }
    }

    private GameData owner;
    private final Entity target;
}
