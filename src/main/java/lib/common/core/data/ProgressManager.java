package lib.common.core.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's progress, the score of the latest won level, across restarts.
 */
public class ProgressManager {

    public static final String PREFS_NAME = "game_progress";
    public static final String KEY_PROGRESS = "progress";

    private final SharedPreferences prefs;

    public ProgressManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void updateProgress(int progress) {
        prefs.edit().putInt(KEY_PROGRESS, progress).apply();
    }
}
