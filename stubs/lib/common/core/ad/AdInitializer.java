/*
 * Stand-in for the ad SDK's initializer, which is not rebuilt here: there is no SDK to set up.
 */
package lib.common.core.ad;

import android.content.Context;

public class AdInitializer {

    private static final AdInitializer INSTANCE = new AdInitializer();

    public static AdInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Nothing to set up without the SDK.
    }
}
