/*
 * Wraps one ToneGenerator on the music stream at volume 100 and plays fixed tones, with durations
 * in milliseconds, for game events. If construction throws, tone stays null and every play method
 * does nothing.
 */
package app.game.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** Small beep generator used for menu / game events. */
public class SoundPlayer {

    private ToneGenerator tone;
    private boolean enabled = true;

    public SoundPlayer(Context ctx) {
        try { tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100); }
        catch (Exception e) { tone = null; }
    }

    public void playTick()  { if (enabled && tone != null) tone.startTone(ToneGenerator.TONE_PROP_BEEP,  100); }
    public void playChime() { if (enabled && tone != null) tone.startTone(92,                             300); }
    public void playBlip()  { if (enabled && tone != null) tone.startTone(ToneGenerator.TONE_PROP_BEEP2, 150); }
    public void playBeep()  { if (enabled && tone != null) tone.startTone(93,                             100); }
    public void playAlert() { if (enabled && tone != null) tone.startTone(87,                             200); }

    /**
     * Clearing the field makes later play calls and repeated releases do nothing.
     */
    public void release() { if (tone != null) { tone.release(); tone = null; } }
    public void setEnabled(boolean en) { enabled = en; }
}
