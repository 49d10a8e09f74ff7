/*
 * Stand-in for the ad SDK's splash ad, which is not rebuilt here: it shows no ad and reports the
 * splash ad over at once, as the SDK does when an ad has ended.
 */
package lib.common.core.ad;

import android.app.Activity;

import com.lanlevio.agp.event.AdLoadEvent;

import org.greenrobot.eventbus.EventBus;

public class AdManager {

    /** The ad step's "splash ad over" event type. */
    private static final int AD_OVER = 2;

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 1: the splash ad is on.
     */
    public int getAdMode() {
        return 1;
    }

    public void showAd(Activity activity) {
        EventBus.getDefault().post(new AdLoadEvent(AD_OVER));
    }
}
