/*
 * Drives SoundPlayer's channels directly with a short purr clip: each of three channels plays and
 * stops, a looping sound is set against a one-shot, the soundEnabled switch gates playback, a
 * missing resource stays silent, and every name in game.soundFiles plays.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SoundTest {
    private static final String PURR = "sound/purr";
    /**
     * An index into SoundPlayer.mimeTypes; StaticTest shows that entry 2 is audio/x-wav.
     */
    private static final int WAV = 2;

    private final CatCanvas game = Phone.start();
    private final SoundPlayer sound = game.soundPlayer;

    @Test
    public void eachChannelPlaysUntilStopped() {
        for (int channel = 0; channel < 3; channel++) {
            sound.playSound(PURR, false, WAV, channel, ".wav");
            assertTrue(sound.isPlaying(channel));
            assertEquals(PURR, SoundPlayer.currentSound);
            sound.stopPlayer(channel);
            assertFalse(sound.isPlaying(channel));
        }
    }

    @Test
    public void aLoopingSoundOutlastsItsClipAndAOnceSoundEnds() throws InterruptedException {
        sound.playSound(PURR, true, WAV, 0, ".wav");
        sound.playSound(PURR, false, WAV, 1, ".wav");
        // The clips are 0.3 s long.
        Thread.sleep(600);
        assertTrue(sound.isPlaying(0));
        assertFalse(sound.isPlaying(1));
        sound.stopPlayer(0);
    }

    @Test
    public void playIfEnabledPlaysOnlyWhileSoundIsOn() {
        CatCanvas.soundEnabled = false;
        sound.playIfEnabled(PURR, true, WAV, 2, ".wav");
        assertFalse(sound.isPlaying(2));
        CatCanvas.soundEnabled = true;
        sound.playIfEnabled(PURR, true, WAV, 2, ".wav");
        assertTrue(sound.isPlaying(2));
        sound.stopPlayer(2);
    }

    @Test
    public void aMissingResourceLeavesTheChannelSilentWithoutError() {
        sound.playSound("sound/none", false, WAV, 0, ".wav");
        assertFalse(sound.isPlaying(0));
        // hasError stays false, so a missing file leaves no error behind for later sounds.
        assertFalse(SoundPlayer.hasError);
    }

    @Test
    public void theCatActionsSoundsStartWithoutError() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured so that any printed line containing Music Exception fails the test
        // and appears in the failure message.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String name : game.soundFiles) game.playSound(name, 1, 1);
        } finally {
            // System.out is restored in finally, even if a sound throws.
            System.setOut(out);
        }
        assertFalse(printed.toString(), printed.toString().contains("Music Exception"));
    }
}
