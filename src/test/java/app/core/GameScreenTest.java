/*
 * Checks the game screen. The first entry from the title passes through loading screen 22 before
 * screen 1. Soft right on screen 1 opens the question on screen 6, where soft right resumes the
 * game and soft left leads to the title.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameScreenTest {
    @Test
    public void theFirstEntryLoadsThenShowsTheGameScreen() {
        CatCanvas game = Phone.start();
        Phone.waitUntil(() -> game.screen == 0);
        game.titleSelection = 0;
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> game.screen == 22);
        // fastLoop plays the loading frames out quickly; it is turned off again so that later
        // frame counts run in normal time.
        game.fastLoop = true;
        Phone.waitUntil(() -> game.screen == 1);
        game.fastLoop = false;
        // Entering the game drops the splash image and loads the background and every button
        // frame, while returning to the title loads the splash again.
        assertNull(game.splashImage);
        assertNotNull(game.backgroundImage);
        for (Image button : game.buttonFrames) assertNotNull(button);
        for (Image ring : game.buttonRingFrames) assertNotNull(ring);
        assertEquals(0, game.action);

        int marquee = game.marqueeX;
        int frame = game.animFrame;
        // After three frames the marquee has scrolled left and the animation frame has changed.
        Phone.frames(3);
        assertTrue(game.marqueeX < marquee);
        assertNotEquals(frame, game.animFrame);
    }

    @Test
    public void softRightAsksThenSoftRightReturnsToTheGameAndSoftLeftToTheTitle() {
        CatCanvas game = Phone.startGame();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 6);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 1);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 6);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> game.screen == 0);
        assertNotNull(game.splashImage);
    }
}
