/*
 * Stand-in for the runtime layer's lib.Display, which can't be had: hands on to the MIDP Display.
 */
package lib;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Display {
    private final javax.microedition.lcdui.Display display;

    private Display(javax.microedition.lcdui.Display display) {
        this.display = display;
    }

    public static Display getDisplay(MIDlet midlet) {
        return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
    }

    public void setCurrent(Displayable next) {
        display.setCurrent(next);
    }

    public boolean vibrate(int duration) {
        return display.vibrate(duration);
    }
}
