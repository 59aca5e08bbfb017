/*
 * A thin wrapper over a Vector with bounds-checked reads. get returns null for an out-of-range
 * index, while first relies on Vector.firstElement, which throws NoSuchElementException on an
 * empty list.
 */
package app.game;

import java.util.Vector;

public final class ObjectList {

    public ObjectList() {
    }

    private ObjectList(byte value) {
    }

    public final void add(Object obj) {
        items.addElement(obj);
    }

    public final int size() {
        // Returns 0 when the backing Vector is null; other methods do not make this check.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    public final Object get(int index) {
        if (index >= 0 && index < items.size()) {
            return items.elementAt(index);
        } else {
            return null;
        }
    }

    private void remove(Object obj) {
        items.removeElement(obj);
    }

    public final void clear() {
        items.removeAllElements();
    }

    public final Object first() {
        return items.firstElement();
    }

    private Object last() {
        return items.lastElement();
    }

    Vector items = new Vector();
}
