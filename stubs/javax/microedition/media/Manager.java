/*
 * Stand-in for MMAPI's Manager on a phone whose speaker and microphone are not here. It takes the
 * place of MicroEmulator's, with the members the game calls: players for sound clips, which keep
 * the clip's time and make no sound, and a microphone that hears a WAV file.
 */
package javax.microedition.media;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class Manager {
    /**
     * "capture://audio" is the microphone: it hears the WAV file named by the system property
     * microphone, and with none set there is no microphone.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        String heard = System.getProperty("microphone");
        if (!"capture://audio".equals(locator) || heard == null) {
            throw new MediaException("no player for " + locator);
        }
        return new Microphone(new File(heard));
    }

    /** The clip's own header decides how it is read; only audio/midi is read as MIDI. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        return new ClipPlayer(type, ClipPlayer.length(stream, type));
    }
}
