/*
 * Records microphone audio with MMAPI into an in-memory buffer and plays it back as WAV.
 * startRecording opens a capture player on a new thread and reports success in CatCanvas.subState;
 * stopRecording commits the recording, and startPlayback then replays the buffered bytes. One
 * player field is shared by capture and playback, so each step closes the previous player.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

public class VoiceRecorder {
    static {
        Static.regClass(1);
        cinitclone();
    }

    public void onAlertDismissed(Alert alert, Displayable next) {
    }

    public void startPlayback() {
        try {
            // recordBuffer stays null until startRecording runs, so calling this first throws and
            // the catch only prints the trace.
            byte[] audio = recordBuffer.toByteArray();
            if (player != null) player.close();
            player = Manager.createPlayer(new ByteArrayInputStream(audio), "audio/x-wav");
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecording() {
        if (recordControl != null) {
            try {
                // commit ends recording and finishes writing to recordBuffer, which must happen
                // before startPlayback reads it.
                recordControl.commit();
                player.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Records from the microphone on a background thread; subState reports whether recording started.
    public void startRecording() {
        new Thread() {
            public void run() {
                try {
                    if (player != null) player.close();
                    player = Manager.createPlayer("capture://audio");
                    player.realize();
                    player.setLoopCount(1);
                    // A missing control makes a later call fail; the catch then closes the player
                    // and sets subState to 0.
                    recordControl = (RecordControl) player.getControl("RecordControl");
                    recordBuffer = new ByteArrayOutputStream();
                    recordControl.setRecordStream(recordBuffer);
                    recordControl.startRecord();
                    player.start();
                    // Set only after start succeeds, so another thread polling subState sees 1
                    // only once capture is running.
                    CatCanvas.subState = 1;
                } catch (Exception e) {
                    if (player != null) player.close();
                    CatCanvas.subState = 0;
                }
            }
        }.start();
    }

    public static void cinitclone() {
    }

    private boolean active = false;
    private Command okCommand;
    private Command cancelCommand;
    private Command playCommand;
    private Command recordCommand;
    private Command stopCommand;
    private Form form;
    private StringItem statusItem;
    private ByteArrayOutputStream recordBuffer = null;
    Player player = null;
    RecordControl recordControl = null;
    public static int statusCode;
    public static int errorCode;
    public int bufferSize = 64;
}
