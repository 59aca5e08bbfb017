/*
 * On execute, uses the first inventory entry with id 120 on the target, passing the owner and that
 * entry's item type to GameData.useItem. If no entry matches, it shows the no-attack-item message
 * and switches to screen 8 with -1.
 */
package app.game;

public final class AttackAction implements Action {

    AttackAction(GameData owner, Entity target) {
        this.owner = owner;
        this.target = target;
    }

    public final void execute() {
        boolean found = false;
        for (int i = 0; i < GameData.items.size(); i++) {
            InventoryEntry entry = (InventoryEntry) GameData.items.elementAt(i);
            ItemType type = GameData.getItemType(entry.id);
            if (entry.id == 120) {
                GameData.useItem(owner, type, entry.id, target);
                found = true;
                break;
            }
        }

        if (!found) {
            GameCanvas.showMessage(Strings.noAttackItemMessage);
            GameData.getInstance().showScreen(8, -1);
        }
    }

    private GameData owner;
    private final Entity target;
}
