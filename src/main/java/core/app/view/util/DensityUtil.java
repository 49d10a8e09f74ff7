package core.app.view.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel: 70 dp at density 3 gives 210 px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
