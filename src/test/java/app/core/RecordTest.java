/*
 * Tests recording, started with key 7 on the game screen or with fire on screen 97. The first
 * press records (subState 1, ACTION_LISTEN, recordState 1); a second press or the countdown
 * running out stops it, and playback then runs while the cat is in ACTION_SAY. Results are read as
 * MMAPI states of game.recorder.player, whose capture player hears the WAV file named by the
 * microphone property.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class RecordTest {
    private static final int KEY_7 = 55;

    private final CatCanvas game = Phone.startGame();

    @Test
    public void sevenRecordsAndSevenAgainPlaysItBackWhileTheCatTalks() {
        Phone.press(KEY_7);
        Phone.waitUntil(() -> CatCanvas.subState == 1);
        assertEquals(CatCanvas.ACTION_LISTEN, game.action);
        assertEquals(1, CatCanvas.recordState);

        Phone.press(KEY_7);
        Phone.waitUntil(() -> CatCanvas.subState == 0);
        long stopped = System.currentTimeMillis();
        // The playback player is held here so its state can still be checked after the recorder
        // moves on to another player.
        Player playback = game.recorder.player;
        Phone.waitUntil(() -> game.action == CatCanvas.ACTION_SAY);
        assertEquals(Player.STARTED, playback.getState());
        Phone.waitUntil(() -> game.action == 0);
        // The microphone's clip is two seconds long.
        assertTrue(System.currentTimeMillis() - stopped >= 1800);
        // When playback ends, the player is left PREFETCHED rather than closed, and it stays that
        // way until the next recording starts.
        assertEquals(Player.PREFETCHED, playback.getState());

        // Recording again lets the last playback go.
        Phone.press(KEY_7);
        Phone.waitUntil(() -> CatCanvas.subState == 1);
        assertEquals(Player.CLOSED, playback.getState());
        Phone.press(KEY_7);
        Phone.waitUntil(() -> game.action == 0);
    }

    @Test
    public void theCountdownRunningOutStopsTheRecordingAndPlaysItBack() {
        Phone.press(KEY_7);
        Phone.waitUntil(() -> CatCanvas.subState == 1);
        game.fastLoop = true;
        Phone.waitUntil(() -> game.action == CatCanvas.ACTION_SAY);
        game.fastLoop = false;
        assertEquals(0, CatCanvas.subState);
        assertEquals(-1, CatCanvas.recordState);
        // Once the countdown has stopped the recording, recordState is back to -1 and
        // recordTimeLeft reads 300 again.
        assertEquals(300, game.recordTimeLeft);
        assertEquals(Player.STARTED, game.recorder.player.getState());
        Phone.waitUntil(() -> game.action == 0);
    }

    @Test
    public void recordScreenFireRecordsAndFireAgainPlaysBack() {
        game.screen = 97;
        Player before = game.recorder.player;
        Phone.press(Phone.FIRE);
        // Fire makes a new capture player, so the wait compares the recorder's player against the
        // one held before the press.
        Phone.waitUntil(() -> game.recorder.player != before && game.recorder.player.getState() == Player.STARTED);
        Player microphone = game.recorder.player;

        Phone.press(Phone.FIRE);
        Phone.waitUntil(() -> CatCanvas.subState == 0);
        // Stopping closes the capture player and puts a different, started playback player in its
        // place.
        assertEquals(Player.CLOSED, microphone.getState());
        assertNotSame(microphone, game.recorder.player);
        assertEquals(Player.STARTED, game.recorder.player.getState());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitUntil(() -> game.screen == 0);
    }
}
