/*
 * Keeps a shared Vector of integer class ids, each added by a class's static initializer through
 * regClass, and hands that vector to the lib.Stack constructor. For ids 0 to 3 it can either null
 * or zero the statics of SoundPlayer, VoiceRecorder, CatMidlet and CatCanvas (clears) or run their
 * cinitclone again (cinitclones); other ids are ignored.
 */
package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lib.Stack;

public final class Static extends Stack {
    public Static() {
        super(staticvector);
    }

    // Records the id of a class whose static state can be reset and re-initialised.
    public static void regClass(int id) {
        // Ids are appended in the order classes initialise, and repeated ids are not filtered.
        staticvector.addElement(new Integer(id));
    }

    // Re-runs the static initialisation of the class registered under the given id.
    public final void cinitclones(int id) {
        // Of the three cinitclone bodies shown, only SoundPlayer's (id 0) rebuilds anything,
        // mimeTypes and currentSound; CatMidlet's and VoiceRecorder's are empty.
        switch (id) {
            case 0: SoundPlayer.cinitclone(); return;
            case 1: VoiceRecorder.cinitclone(); return;
            case 2: CatMidlet.cinitclone(); return;
            case 3: CatCanvas.cinitclone(); return;
        }
    }

    // Resets the static fields of the class registered under the given id.
    public final void clears(int id) {
        // After case 0, SoundPlayer.mimeTypes is null, so playing a sound before cinitclones(0)
        // runs throws inside loadPlayer and is caught there, leaving the player null.
        switch (id) {
            case 0:
                SoundPlayer.mimeTypes = null;
                SoundPlayer.currentSound = null;
                SoundPlayer.hasError = false;
                return;
            case 1:
                VoiceRecorder.statusCode = 0;
                VoiceRecorder.errorCode = 0;
                return;
            case 2:
                CatMidlet.instance = null;
                CatMidlet.game = null;
                return;
            case 3:
                CatCanvas.instance = null;
                CatCanvas.screenWidth = 0;
                CatCanvas.screenHeight = 0;
                CatCanvas.font = null;
                CatCanvas.fontHeight = 0;
                CatCanvas.mode = 0;
                CatCanvas.graphics = null;
                CatCanvas.recordState = 0;
                CatCanvas.soundEnabled = false;
                CatCanvas.heldKeys = 0;
                CatCanvas.justPressedKeys = 0;
                CatCanvas.prevKeys = 0;
                CatCanvas.releasedKeys = 0;
                CatCanvas.subState = 0;
                return;
        }
    }

    /**
     * This class is initialised before the first regClass call runs, so the vector exists when
     * other classes register.
     */
    private static Vector staticvector = new Vector();

    private String[] names;
    private String label;
    private boolean flag;
    private int count;
    private int index;

    private CatMidlet midlet;
    private CatCanvas canvas;
    private CatCanvas screen;

    private int width;
    private int height;
    private Font labelFont;
    private short code;
    private int gap;
    private Graphics gfx;
    private int top;
    private boolean enabled;
    private int x;
    private int y;
    private int w;
    private int h;
    private int depth;
}
