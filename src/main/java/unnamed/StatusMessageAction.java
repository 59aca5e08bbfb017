/*
 * Starts an effect chosen by the session status, then shows a blocking message made of the status
 * prefix, the status name and an ellipsis.
 */
package unnamed;

public final class StatusMessageAction implements Handler {

    StatusMessageAction() {
        super();
    }

    public final void handle() {
        String message = Texts.statusPrefix;

        // Start the effect that belongs to the current session status
        switch (Session.getInstance().status) {
            // Status 0 starts effect 11, statuses 1 to 6 share effect 9, and 7 starts effect 10.
            // Other values start no effect but still build the message.
            case 0:
                Effects.getInstance().start(11);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Effects.getInstance().start(9);
                break;
            case 7:
                Effects.getInstance().start(10);
                break;
        }

        message = message + Texts.statusNames[Session.getInstance().status] + "...";

        GameCanvas.showBlockingMessage(message);
    }
}
