/*
 * Checks the state right after the host starts the MIDlet: the title screen is showing, the splash
 * and the sound player are loaded, and the first entry is selected.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {
    @Test
    public void hostStartsTheMidletOnTheTitleScreenWithTheSplash() {
        CatCanvas game = Phone.start();
        Phone.waitUntil(() -> game.screen == 0);
        assertNotNull(game.splashImage);
        assertNotNull(game.soundPlayer);
        assertEquals(0, game.titleSelection);
    }
}
