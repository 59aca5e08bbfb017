package app.game;

import java.util.Vector;

/**
 * Class registry: every class with static state registers its id from its static initialiser.
 */
public final class Static {
    private static final Vector ids = new Vector();

    public static void regClass(int id) {
        // Ids are kept in call order; duplicates are kept too.
        ids.addElement(new Integer(id));
    }
}
