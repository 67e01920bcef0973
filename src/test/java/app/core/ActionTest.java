/*
 * Drives the cat's actions through the headless phone with digit keys, a repeated head hit, idle
 * time and taps, and checks each by polling game.action and game.tick. One CatCanvas serves every
 * test in the JVM, so the constructor and untilIdle keep each test starting and ending with the
 * cat idle (action 0).
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ActionTest {
    private static final int KEY_2 = 50;

    private final CatCanvas game = Phone.startGame();

    public ActionTest() {
        // Waits for idle before any test body runs, so a key press never lands in an action left
        // over from an earlier test.
        Phone.waitUntil(() -> game.action == 0);
    }

    /** Plays the running action out quickly, back to idle. */
    private void untilIdle() {
        game.fastLoop = true;
        Phone.waitUntil(() -> game.action == 0);
        game.fastLoop = false;
    }

    @Test
    public void eachDigitStartsItsActionWhichEndsInIdle() {
        // Each pair is a key code and the action it should start; the codes are ASCII digits, so
        // 49 is key 1 and starts action 7.
        int[][] keysAndActions = {{49, 7}, {50, 9}, {51, 8}, {52, 2}, {53, 3}, {54, 6}, {56, 1}};
        for (int[] keyAndAction : keysAndActions) {
            Phone.press(keyAndAction[0]);
            Phone.waitUntil(() -> game.action == keyAndAction[1]);
            untilIdle();
        }
    }

    @Test
    public void aSecondHeadHitDuringTheFirstPlaysTheWholeKnockout() {
        Phone.press(KEY_2);
        Phone.waitUntil(() -> game.action == 9);
        int start = game.tick;
        Phone.press(KEY_2);
        Phone.waitUntil(() -> game.action == 0);
        // A single hit ends after four frames; the knock-out has thirteen.
        assertTrue(game.tick - start >= 12);
    }

    @Test
    public void moreThan150IdleFramesStartTheYawn() {
        // Tick minus frameCounter is taken as the tick the idle spell began, so the yawn check
        // counts from there rather than from the test's start.
        int idleSince = game.tick - game.frameCounter;
        game.fastLoop = true;
        Phone.waitUntil(() -> game.action == 8);
        game.fastLoop = false;
        assertTrue(game.tick - idleSince >= 148);
        untilIdle();
    }

    @Test
    public void tapsOnTheCatAndOnASideButtonStartTheirActions() {
        Phone.tap(120, 143);
        Phone.waitUntil(() -> game.action == 1);
        untilIdle();
        Phone.tap(25, 260);
        Phone.waitUntil(() -> game.action == 2);
        assertEquals(24, game.sprootX);
        assertEquals(261, game.sprootY);
        untilIdle();
    }
}
