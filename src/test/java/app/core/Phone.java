package app.core;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM in MicroEmulator's Headless host, and sends it keys and taps the
 * way the host's window does: queued between frames.
 */
final class Phone {
    /**
     * These are the negative codes this host sends for directions, fire and soft keys, unlike the
     * digits' character codes.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition {
        boolean holds();
    }

    static CatCanvas start() {
        // The host starts once per JVM. Later tests reuse the running game, so each test must
        // leave it where others can start from.
        if (CatMidlet.instance == null) {
            // The system class loader lets the tests and the game share one CatCanvas class and
            // its statics.
            Headless.main(new String[] {"--appclassloader", "system", "app.core.CatMidlet"});
        }
        // Also waits for the sound player, which SoundTest reads straight away.
        waitUntil(() -> CatCanvas.instance != null && CatCanvas.instance.soundPlayer != null);
        return CatCanvas.instance;
    }

    /** Starts the game and, unless it is there, opens the game screen from the title's first entry. */
    static CatCanvas startGame() {
        CatCanvas game = start();
        if (game.screen == 1) return game;
        waitUntil(() -> game.screen == 0);
        game.titleSelection = 0;
        game.fastLoop = true;
        press(FIRE);
        waitUntil(() -> game.screen == 1);
        game.fastLoop = false;
        return game;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(CatMidlet.instance).getDisplayAccess();
    }

    static void press(int keyCode) {
        // The release follows at once. The press still counts, because the game holds pressed keys
        // until its loop clears them each frame.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    static void frames(int count) {
        // Counts game ticks, not time: frames(3) returns once the tick has grown by at least 3.
        int end = CatCanvas.instance.tick + count;
        waitUntil(() -> CatCanvas.instance.tick >= end);
    }

    static void waitUntil(Condition condition) {
        // Every wait gives up after 20 s with an AssertionError, checking every 2 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
