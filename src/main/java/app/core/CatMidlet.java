/*
 * MIDlet entry point: registers under id 2 with Static, stores itself and a new CatCanvas in
 * static fields, shows the canvas on start and hides it before notifying destruction.
 */
package app.core;

import javax.microedition.midlet.MIDlet;

public class CatMidlet extends MIDlet {
    static {
        Static.regClass(2);
        cinitclone();
    }

    public CatMidlet() {
        instance = this;
        game = new CatCanvas();
    }

    public void startApp() {
        game.show();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        CatCanvas.hide();
        notifyDestroyed();
    }

    public static void cinitclone() {
    }

    public static CatMidlet instance;
    public static CatCanvas game;
}
