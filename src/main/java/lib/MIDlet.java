package lib;

/**
 * The MIDlet that the game extends: the platform's own, so that the phone starts and stops it.
 */
public abstract class MIDlet extends javax.microedition.midlet.MIDlet {
}
