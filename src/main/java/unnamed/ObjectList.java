/*
 * Wraps a Vector as an ordered list. get returns null for an index outside 0 to size-1 instead of
 * throwing, while first fails on an empty list as Vector.firstElement does.
 */
package unnamed;

import java.util.Vector;

public final class ObjectList {
   Vector items = new Vector();

   public ObjectList() {
   }

   private ObjectList(final byte b) {
   }

   public final void add(final Object o) {
      this.items.addElement(o);
   }

   public final int size() {
      // A null Vector is reported as size 0.
      if(this.items == null) {
         return 0;
      }
      return this.items.size();
   }

   public final Object get(final int index) {
      if((index < 0) || (index >= this.items.size())) {
         return null;
      }
      return this.items.elementAt(index);
   }

   private void remove(final Object o) {
      this.items.removeElement(o);
   }

   public final void clear() {
      this.items.removeAllElements();
   }

   public final Object first() {
      return this.items.firstElement();
   }

   private Object last() {
      return this.items.lastElement();
   }


}
