/*
 * Pages through the help screen (screen 3) with long text put into helpText, and reads the private
 * pageIndex by reflection.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class HelpTest {
    private final CatCanvas game = Phone.start();

    private int pageIndex() {
        try {
            // pageIndex is private to CatCanvas, so reflection reads it; a missing field fails the
            // test as an AssertionError.
            Field field = CatCanvas.class.getDeclaredField("pageIndex");
            field.setAccessible(true);
            return field.getInt(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void softLeftTurnsToTheNextPageAndSoftRightReturnsToTheTitleAndTheFirstPage() {
        Phone.waitUntil(() -> game.screen == 0);
        // The game's own help fits one page of this screen; forty lines take three.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) text.append("line ").append(i).append('|');
        game.helpText = text.toString();
        game.titleSelection = 1;
        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> game.screen == 3);
        // The first frame of help only lays the pages out.
        Phone.frames(2);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> pageIndex() == 1);
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitUntil(() -> pageIndex() == 2);
        // A third soft left on the last page (index 2) leaves the page where it is; the two frames
        // give the key time to act before the check.
        Phone.press(Phone.SOFT_LEFT);
        Phone.frames(2);
        assertEquals(2, pageIndex());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 0);
        // Leaving help resets the page to the first, so the next visit opens there.
        assertEquals(0, pageIndex());
    }
}
