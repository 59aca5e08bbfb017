/*
 * An ItemData subtype that adds only a private helper returning its byte argument unchanged.
 */
package app.game;

public final class DerivedItem extends ItemData {

    private static byte identity(byte value) {
        return value;
    }
}
