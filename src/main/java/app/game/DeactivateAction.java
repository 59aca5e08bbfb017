/*
 * On execute, sets the item switch state for the stored template's id to 1.
 */
package app.game;

public final class DeactivateAction implements Action {

    DeactivateAction(ItemTemplate template) {
        target = template;
    }

    public final void execute() {
        ItemSwitch.getInstance().setState(target.id, 1);
    }

    private final ItemTemplate target;
}
