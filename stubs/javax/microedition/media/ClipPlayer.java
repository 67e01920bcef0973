/*
 * Stand-in player for a phone whose speaker is not here: it keeps MMAPI's states and stays
 * STARTED for the clip's length times its loop count, making no sound, and then tells its
 * listeners END_OF_MEDIA.
 */
package javax.microedition.media;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

class ClipPlayer implements Player {
    private static final Timer clock = new Timer(true);
    private final Vector listeners = new Vector();
    private final String type;
    private final long duration;
    private int state = UNREALIZED;
    private int loopCount = 1;
    private long mediaTime;
    private long startedAt;

    ClipPlayer(String type, long duration) {
        this.type = type;
        this.duration = duration;
    }

    /** Reads the clip to learn its length in microseconds, then closes it. */
    static long length(InputStream stream, String type) throws IOException, MediaException {
        try (InputStream clip = stream) {
            if ("audio/midi".equals(type)) return MidiSystem.getSequence(clip).getMicrosecondLength();
            AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(clip));
            return (long) (audio.getFrameLength() * 1000000L / audio.getFormat().getFrameRate());
        } catch (InvalidMidiDataException | UnsupportedAudioFileException e) {
            throw new MediaException(e.getMessage());
        }
    }

    private void checkOpen() {
        if (state == CLOSED) throw new IllegalStateException("closed");
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state == UNREALIZED) state = REALIZED;
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) state = PREFETCHED;
    }

    /** A start at the end of the clip plays it again from the beginning. */
    public synchronized void start() throws MediaException {
        // MMAPI sends STARTED to listeners when a player starts; this stub sends no event here.
        prefetch();
        if (getState() != PREFETCHED) return;
        if (mediaTime >= duration) mediaTime = 0;
        startedAt = System.currentTimeMillis();
        state = STARTED;
        if (loopCount == -1) return;
        // END_OF_MEDIA is raised only when getState notices the end, so this timer just calls
        // getState a millisecond after the last loop should finish; MMAPI players report it
        // without being polled.
        clock.schedule(new TimerTask() {
            public void run() {
                getState();
            }
        }, (duration * loopCount - mediaTime) / 1000 + 1);
    }

    public void stop() throws MediaException {
        checkOpen();
        halt();
    }

    public void deallocate() {
        checkOpen();
        halt();
        if (state == PREFETCHED) state = REALIZED;
    }

    private void halt() {
        if (getState() == STARTED) {
            mediaTime = getMediaTime();
            state = PREFETCHED;
        }
    }

    /**
     * Unlike MMAPI, close here sends no CLOSED event to listeners.
     */
    public void close() {
        state = CLOSED;
    }

    public long setMediaTime(long now) throws MediaException {
        checkOpen();
        if (state == UNREALIZED) throw new IllegalStateException("unrealized");
        boolean playing = getState() == STARTED;
        mediaTime = Math.max(0, Math.min(now, duration));
        if (playing) startedAt = System.currentTimeMillis();
        return mediaTime;
    }

    /**
     * There is no closed check here, whereas MMAPI's getMediaTime throws IllegalStateException on
     * a CLOSED player.
     */
    public long getMediaTime() {
        if (state != STARTED || duration <= 0) return mediaTime;
        return (mediaTime + played()) % duration;
    }

    private long played() {
        return (System.currentTimeMillis() - startedAt) * 1000;
    }

    /** A started clip with loops left to play stays STARTED; then it is PREFETCHED at its end. */
    public synchronized int getState() {
        if (state == STARTED && loopCount != -1 && mediaTime + played() >= duration * loopCount) {
            mediaTime = duration;
            state = PREFETCHED;
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, PlayerListener.END_OF_MEDIA, new Long(duration));
            }
        }
        return state;
    }

    public long getDuration() {
        checkOpen();
        return duration;
    }

    public String getContentType() {
        checkOpen();
        return type;
    }

    /** -1 loops until stopped; 0 is not a count. */
    public void setLoopCount(int count) {
        checkOpen();
        if (count == 0) throw new IllegalArgumentException("loop count 0");
        if (getState() == STARTED) throw new IllegalStateException("started");
        loopCount = count;
    }

    /** END_OF_MEDIA is the one event sent. */
    public void addPlayerListener(PlayerListener listener) {
        listeners.addElement(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String name) {
        return null;
    }
}
