/*
 * On execute, asks the shared Requests to assign the stored member with the value 1.
 */
package app.game;

public final class AssignAction implements Action {

    AssignAction(Member member) {
        unit = member;
    }

    public final void execute() {
        Requests.getInstance().assign(unit, 1);
    }

    private final Member unit;
}
