/*
 * Checks SoundPlayer against Robolectric's record of played tones. Each of the five play methods
 * adds one tone while sound is enabled, and nothing is added while it is disabled or after
 * release.
 */
package app.game.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void playsItsTonesAndIsSilentOnceReleased() {
        SoundPlayer player = new SoundPlayer(RuntimeEnvironment.getApplication());
        player.playTick();
        player.playChime();
        player.playBlip();
        player.playBeep();
        player.playAlert();
        assertEquals(5, ShadowToneGenerator.getPlayedTones().size());
        // The second tone, from playChime, lasts 300 ms.
        assertEquals(300, ShadowToneGenerator.getPlayedTones().get(1).duration().toMillis());

        player.setEnabled(false);
        player.playTick();
        player.setEnabled(true);
        player.release();
        player.playTick();
        // A second release() must not throw.
        player.release();
        assertEquals(5, ShadowToneGenerator.getPlayedTones().size());
    }
}
