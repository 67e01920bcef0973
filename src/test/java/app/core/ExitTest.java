/*
 * Walks the quit path: title entry 3 opens screen 5, soft right goes back to the title, and fire
 * on screen 5 ends the MIDlet, which shows as MicroEmulator having no context for it.
 */
package app.core;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void softRightReturnsToTheTitleAndFireEndsTheMidlet() {
        CatCanvas game = Phone.start();
        Phone.waitUntil(() -> game.screen == 0);
        game.titleSelection = 3;
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> game.screen == 5);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 0);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> game.screen == 5);
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> MIDletBridge.getMIDletContext(CatMidlet.instance) == null);
    }
}
