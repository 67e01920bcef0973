/*
 * Checks how keyPressed turns raw key codes into bits of the static heldKeys mask under each value
 * of the static mode, which decides how soft and direction codes are read. The game loop is paused
 * around each test, and mode 1 and an empty mask are put back afterwards.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class KeyLayoutTest {
    private final CatCanvas game = Phone.start();

    /** The game loop clears the keys every frame: pause it while keys are pressed here. */
    @Before
    public void pause() throws InterruptedException {
        game.paused = true;
        // The 400 ms wait gives the running loop time to see paused before the test writes
        // heldKeys.
        Thread.sleep(400);
    }

    @After
    public void resume() {
        // Both values are static and shared with every other test in the JVM, so they are put back
        // to mode 1 and an empty mask.
        CatCanvas.mode = 1;
        CatCanvas.heldKeys = 0;
        game.paused = false;
    }

    /**
     * Sets the mode, clears the mask and presses once, so the result is that one code's bit; mode
     * 3 with -6 gives 0 because mode 3 reads soft left from -21.
     */
    private int mask(int mode, int keyCode) {
        CatCanvas.mode = mode;
        CatCanvas.heldKeys = 0;
        game.keyPressed(keyCode);
        return CatCanvas.heldKeys;
    }

    @Test
    public void softAndDirectionCodesMapByMode() {
        assertEquals(CatCanvas.KEY_SOFT_LEFT, mask(1, -6));
        assertEquals(CatCanvas.KEY_UP, mask(1, -1));
        assertEquals(CatCanvas.KEY_SOFT_LEFT, mask(3, -21));
        assertEquals(0, mask(3, -6));
        assertEquals(CatCanvas.KEY_SOFT_RIGHT, mask(2, 22));
        assertEquals(CatCanvas.KEY_SOFT_RIGHT, mask(2, -22));
    }

    @Test
    public void digitsStarAndHashMapInEveryMode() {
        for (int mode = 1; mode <= 3; mode++) {
            assertEquals(CatCanvas.KEY_DIGIT_0, mask(mode, 48));
            assertEquals(CatCanvas.KEY_DIGIT_9, mask(mode, 57));
            assertEquals(CatCanvas.KEY_ASTERISK, mask(mode, 42));
            assertEquals(CatCanvas.KEY_HASH, mask(mode, 35));
        }
    }

    @Test
    public void aKeyPressedTwiceBeforeAFrameIsHeldOnce() {
        CatCanvas.heldKeys = 0;
        game.keyPressed(55);
        // The second press sets the same bit again, so the mask still holds only KEY_DIGIT_7.
        game.keyPressed(55);
        assertEquals(CatCanvas.KEY_DIGIT_7, CatCanvas.heldKeys);
    }

    @Test
    public void anUnknownCodeAddsNothing() {
        CatCanvas.heldKeys = CatCanvas.KEY_DIGIT_0;
        game.keyPressed(999);
        assertEquals(CatCanvas.KEY_DIGIT_0, CatCanvas.heldKeys);
    }
}
