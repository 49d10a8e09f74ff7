/*
 * Sets an activity's window so its content is laid out under a transparent status bar.
 */
package lib.display.bar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Immersive status bar: the content is laid out behind a see-through status bar.
 */
public class ImmersiveHelper {

    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        // The status bar colour only takes effect when the window draws the bar backgrounds itself
        // and the translucent flag is off.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
