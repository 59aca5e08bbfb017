/*
 * On execute, sets the item switch state for the stored template's id to 2.
 */
package app.game;

public final class ActivateAction implements Action {

    ActivateAction(ItemTemplate template) {
        target = template;
    }

    public final void execute() {
        ItemSwitch.getInstance().setState(target.id, 2);
    }

    private final ItemTemplate target;
}
