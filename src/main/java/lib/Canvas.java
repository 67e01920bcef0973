package lib;

import javax.microedition.lcdui.Graphics;

/**
 * The platform's Canvas, whose paint hands every frame on to the game's PAINT.
 */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    protected void paint(Graphics graphics) {
        PAINT(graphics);
    }

    public abstract void PAINT(Graphics graphics);
}
