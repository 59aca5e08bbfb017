package app.game;

/**
 * Confirms the money transfer: sends the amount selected in the amount menu.
 */
public final class ConfirmAction implements Action {
    private final AmountMenu menu;

    ConfirmAction(AmountMenu menu) {
        this.menu = menu;
    }

    public final void execute() {
        // The selected index must lie inside the amounts array, or this throws.
        Requests.getInstance().transfer(AmountMenu.getAmounts(menu)[AmountMenu.getSelectedIndex(menu)]);
    }
}
