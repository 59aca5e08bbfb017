/*
 * Requests a transaction chosen by the pet's status state: 0 gives 11, 1 through 6 give 9, 7 gives
 * 10, and any other state gives none. It then shows a full dialog made of the status prefix, that
 * state's name and "...".
 */
package app.game;

public final class ShowStatusAction implements Action {

    ShowStatusAction() {}

    public final void execute() {
        String prefix = Strings.statusPrefix;
        switch (Pet.getInstance().statusState) {
            case 0:
                Transactions.getInstance().request(11);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Transactions.getInstance().request(9);
                break;
            case 7:
                Transactions.getInstance().request(10);
                break;
            default:
                break;
        }
        GameCanvas.showFullDialog(new StringBuffer().append(prefix).append(Strings.statusNames[Pet.getInstance().statusState]).append("...").toString());
    }
}
