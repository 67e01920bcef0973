/*
 * Checks that Static resets static fields: clears sets those of CatCanvas (argument 3) or
 * SoundPlayer (argument 0) to 0, false or null, and cinitclones gives them back their first
 * values, such as 240 by 320 for the screen.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StaticTest {
    @Test
    public void clearsThenCinitclonesBringsBackTheFirstValues() {
        Static statics = new Static();
        // recordState is moved off its first value of -1 so that both the clear to 0 and the
        // restore to -1 can be seen.
        CatCanvas.recordState = 1;
        statics.clears(3);
        assertEquals(0, CatCanvas.screenWidth);
        assertEquals(0, CatCanvas.recordState);
        assertFalse(CatCanvas.soundEnabled);
        statics.cinitclones(3);
        assertEquals(240, CatCanvas.screenWidth);
        assertEquals(320, CatCanvas.screenHeight);
        assertEquals(1, CatCanvas.mode);
        assertEquals(-1, CatCanvas.recordState);
        assertTrue(CatCanvas.soundEnabled);

        // hasError is set to true first so the check shows that clears(0) resets it to false.
        SoundPlayer.hasError = true;
        statics.clears(0);
        assertNull(SoundPlayer.mimeTypes);
        assertNull(SoundPlayer.currentSound);
        assertFalse(SoundPlayer.hasError);
        statics.cinitclones(0);
        assertEquals("audio/x-wav", SoundPlayer.mimeTypes[2]);
        assertEquals("", SoundPlayer.currentSound);
    }
}
