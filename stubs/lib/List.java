/*
 * Stand-in for the runtime layer's lib.List, which can't be had: the MIDP List.
 */
package lib;

public class List extends javax.microedition.lcdui.List {
    public List(String title, int listType) {
        super(title, listType);
    }
}
