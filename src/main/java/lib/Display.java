package lib;

/**
 * Gives the platform's Display of a MIDlet.
 */
public class Display {
    public static javax.microedition.lcdui.Display getDisplay(MIDlet midlet) {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }
}
