/*
 * Checks the settings screen: its version text, that each row starts its page, and that each page
 * shows its string resource.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlevio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheVersionAndOpensThePrivacyPolicyAndTheUserAgreement() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());

        activity.findViewById(R.id.rlPrivate).performClick();
        // getNextStartedActivity takes the oldest recorded start off the queue, so each click's
        // start is read right after it.
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.rlUser).performClick();
        assertEquals(ProtocolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each page is built on its own, since the starts above are only recorded and never run.
        assertEquals(activity.getString(R.string.privacy_policy_text), pageText(PrivacyActivity.class));
        assertEquals(activity.getString(R.string.user_agreement_text), pageText(ProtocolActivity.class));
    }

    private static String pageText(Class<? extends Activity> page) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The page's text is the first child of the scroll view that fills its content frame.
        ViewGroup scroll = (ViewGroup) content.getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }
}
