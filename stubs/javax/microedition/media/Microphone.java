/*
 * Stand-in for the phone's microphone, which is not here: a capture player that hears a WAV file.
 * Its RecordControl writes what it heard, as a WAV, into the record stream on commit.
 */
package javax.microedition.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

class Microphone extends ClipPlayer implements RecordControl {
    private final File heard;
    private OutputStream recordStream;

    Microphone(File heard) throws IOException, MediaException {
        super("audio/x-wav", length(new FileInputStream(heard), "audio/x-wav"));
        this.heard = heard;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String name) {
        if ("RecordControl".equals(name) || RecordControl.class.getName().equals(name)) return this;
        return null;
    }

    public void setRecordStream(OutputStream stream) {
        recordStream = stream;
    }

    /** The microphone hears its whole file, whenever the recording starts. */
    public void startRecord() {
    }

    public void commit() throws IOException {
        if (recordStream == null) throw new IllegalStateException("no record stream");
        try (AudioInputStream audio = AudioSystem.getAudioInputStream(heard)) {
            AudioSystem.write(audio, AudioFileFormat.Type.WAVE, recordStream);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException(e.getMessage());
        }
    }
}
