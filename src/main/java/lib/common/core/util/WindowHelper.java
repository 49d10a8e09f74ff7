package lib.common.core.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window settings every screen applies: the screen stays on while the app is in front.
 */
public class WindowHelper {

    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
