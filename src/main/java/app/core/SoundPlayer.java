/*
 * Plays bundled audio resources through three independent MMAPI players, chosen by channel 0, 1 or
 * 2. playSound stops the channel, loads a player with loadPlayer if none is held, then realizes,
 * prefetches and starts it; playIfEnabled gates this on CatCanvas.soundEnabled. The static
 * mimeTypes table maps formatIdx to a content type, and currentSound plus hasError are shared by
 * every channel. Static resets and re-creates that static state under id 0.
 */
package app.core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer {
    static {
        // Registration runs before cinitclone so Static can later clear and rebuild this class's
        // statics by id 0.
        Static.regClass(0);
        cinitclone();
    }

    public void playIfEnabled(String fileName, boolean loop, int formatIdx, int channel, String ext) {
        if (CatCanvas.soundEnabled) {
            playSound(fileName, loop, formatIdx, channel, ext);
        }
        // The message is printed whether or not sound is enabled.
        System.out.println("播放声音");
    }

    // Channel 0 loads "/name" + ext; channels 1 and 2 always load "/name.wav".
    public void loadPlayer(String fileName, boolean loop, int formatIdx, int channel, String ext) {
        try {
            if (channel == 0) {
                // An existing player is kept; playSound always nulls channel 0 through stopPlayer
                // first, so music is reloaded on each call.
                if (musicPlayer != null) return;
                InputStream is = getClass().getResourceAsStream("/" + fileName + ext);
                System.out.println("is " + is);
                if (is != null) {
                    // formatIdx picks from mimeTypes: 0 gives audio/mpeg, 1 audio/midi, 2
                    // audio/x-wav; any other index throws and the catch below only prints the
                    // trace, leaving the player null.
                    musicPlayer = Manager.createPlayer(is, mimeTypes[formatIdx]);
                    musicPlayer.realize();
                    // A loop count of -1 makes the player repeat without end.
                    if (loop) musicPlayer.setLoopCount(-1);
                }
                System.gc();
            } else if (channel == 1) {
                // Because stopPlayer only stops channel 1, the player loaded first is reused here
                // and a later call with another fileName restarts that earlier sound.
                if (sfxPlayer != null) return;
                InputStream is = getClass().getResourceAsStream("/" + fileName + ".wav");
                if (is != null) {
                    sfxPlayer = Manager.createPlayer(is, mimeTypes[formatIdx]);
                    sfxPlayer.realize();
                    if (loop) sfxPlayer.setLoopCount(-1);
                }
                System.gc();
            } else if (channel == 2) {
                if (loopPlayer == null) {
                    InputStream is = getClass().getResourceAsStream("/" + fileName + ".wav");
                    if (is != null) {
                        loopPlayer = Manager.createPlayer(is, mimeTypes[formatIdx]);
                        loopPlayer.realize();
                        if (loop) loopPlayer.setLoopCount(-1);
                    }
                    System.gc();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSound(String fileName, boolean loop, int formatIdx, int channel, String ext) {
        if (channel == 0) {
            stopPlayer(channel);
            loadPlayer(fileName, loop, formatIdx, channel, ext);
            try {
                // Null here means the resource was missing or loading failed; then nothing starts
                // and currentSound is not set to fileName.
                if (musicPlayer != null) {
                    musicPlayer.realize();
                    musicPlayer.prefetch();
                    musicPlayer.start();
                    currentSound = fileName;
                }
            } catch (Exception e) {
                // hasError is set but never cleared by this class; Static.clears resets it to
                // false.
                hasError = true;
                e.printStackTrace();
            }
        } else if (channel == 1) {
            stopPlayer(channel);
            loadPlayer(fileName, loop, formatIdx, channel, ext);
            try {
                if (sfxPlayer != null) {
                    sfxPlayer.realize();
                    sfxPlayer.prefetch();
                    sfxPlayer.start();
                    currentSound = fileName;
                }
            } catch (Exception e) {
                hasError = true;
                e.printStackTrace();
            }
        } else if (channel == 2) {
            stopPlayer(channel);
            loadPlayer(fileName, loop, formatIdx, channel, ext);
            try {
                if (loopPlayer != null) {
                    loopPlayer.realize();
                    loopPlayer.prefetch();
                    loopPlayer.start();
                    currentSound = fileName;
                }
            } catch (Exception e) {
                hasError = true;
                e.printStackTrace();
            }
        }
    }

    public boolean isPlaying(int channel) {
        if (channel == 0) {
            // Only the STARTED state counts, so a realized or prefetched but stopped player
            // reports false.
            return musicPlayer != null && musicPlayer.getState() == Player.STARTED;
        } else if (channel == 1) {
            return sfxPlayer != null && sfxPlayer.getState() == Player.STARTED;
        } else if (channel == 2) {
            return loopPlayer != null && loopPlayer.getState() == Player.STARTED;
        } else {
            return false;
        }
    }

    // Channel 0 is released completely; the other channels are only stopped and kept for reuse.
    public void stopPlayer(int channel) {
        try {
            if (channel == 0) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                    musicPlayer.deallocate();
                    musicPlayer.close();
                    musicPlayer = null;
                    // currentSound is shared, so stopping any channel clears it even while another
                    // channel keeps playing.
                    currentSound = "";
                    System.gc();
                }
            } else if (channel == 1) {
                if (sfxPlayer != null) {
                    sfxPlayer.stop();
                    currentSound = "";
                    System.gc();
                }
            } else if (channel == 2) {
                if (loopPlayer != null) {
                    loopPlayer.stop();
                    currentSound = "";
                    System.gc();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void cinitclone() {
        // The order fixes which content type each formatIdx selects.
        mimeTypes = new String[]{"audio/mpeg", "audio/midi", "audio/x-wav"};
        currentSound = "";
    }

    /**
     * One player per channel: musicPlayer is channel 0, sfxPlayer 1, loopPlayer 2.
     */
    Player musicPlayer;
    Player sfxPlayer;
    Player loopPlayer;
    public static String[] mimeTypes;
    public static String currentSound;
    public static boolean hasError;
}
