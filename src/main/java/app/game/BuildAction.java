/*
 * Checks that the inventory holds enough of every blueprint material before sending a build
 * request and closing the layout. Each material id's range picks both its inventory lookup and its
 * display name. The first shortfall shows a message and returns, so nothing is sent.
 */
package app.game;

public final class BuildAction implements Action {

    BuildAction(Blueprint blueprint) {
        plan = blueprint;
    }

    public final void execute() {
        for (int i = 0; i < plan.materialIds.length; i++) {

            InventoryEntry entry;
            String name = "";
            // Ids below 100 are looked up as resources and ids of 100 or more as items. Below 50
            // the name is the material's name. From 50 to 99 it is a type prefix plus the resource
            // label, and a type other than 1 or 2 leaves the name empty.
            if (plan.materialIds[i] < 100) {
                entry = GameData.findResource(plan.materialIds[i]);
                if (plan.materialIds[i] < 50) {
                    name = Assets.getMaterial(plan.materialIds[i]).name;
                } else {
                    if (Assets.getResource(plan.materialIds[i]).type == 1) {
                        name = (new StringBuffer()).append(Strings.typeOnePrefix).append(" ").append(Assets.getResource(plan.materialIds[i]).label).toString();
                    } else if (Assets.getResource(plan.materialIds[i]).type == 2) {
                        name = (new StringBuffer()).append(Strings.typeTwoPrefix).append(" ").append(Assets.getResource(plan.materialIds[i]).label).toString();
                    }
                }
            } else {
                entry = GameData.findItem(plan.materialIds[i]);
                name = GameData.getItemType(plan.materialIds[i]).name;
            }
            // A missing entry counts as none held. For example, needing 3 while holding 2 shows
            // the prefix with the name and stops before later materials are checked.
            if (entry == null || entry.count < plan.materialCounts[i]) {
                GameCanvas.showMessage((new StringBuffer()).append(Strings.missingMaterialPrefix).append(name).toString());
                return;
            }
        }

        // This line is reached only after every material passed its check.
        Requests.getInstance().build(plan.id);
        Layout.getInstance().close();
    }

    private final Blueprint plan;
}
