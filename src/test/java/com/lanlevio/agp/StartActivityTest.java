/*
 * Covers StartActivity's two paths, chosen by the FIRST_START flag in the NB_FIRST_START
 * preferences. On a first start an agreement dialog decides between opening MainActivity and
 * leaving; on later starts MainActivity opens with no dialog. start() builds the activity and
 * idles the main looper so work posted during start-up has run before any assertion.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private ActivityController<StartActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    private StartActivity start() {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private SharedPreferences prefs() {
        // A missing FIRST_START key counts as a first start, as the reads below default to true.
        return RuntimeEnvironment.getApplication().getSharedPreferences("NB_FIRST_START", Context.MODE_PRIVATE);
    }

    private String nextStarted(StartActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAgreeOpensMainAndIsRemembered() {
        StartActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog can't be dismissed by back or an outside tap, only by its buttons.
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
        // Agreeing writes false, so the next start skips the dialog.
        assertFalse(prefs().getBoolean("FIRST_START", true));
    }

    @Test
    public void firstStartExitFinishesWithoutRemembering() {
        StartActivity activity = start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Leaving writes nothing, so the key stays absent and the next start shows the dialog
        // again.
        assertTrue(prefs().getBoolean("FIRST_START", true));
    }

    @Test
    public void privacyDialogLinksOpenAgreementAndPolicy() {
        StartActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();

        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String name = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(message);
            // Each span is matched by its visible text; an unknown span expects its own name, so
            // it fails with that name shown.
            String expected = name.equals("《用户协议》") ? ProtocolActivity.class.getName()
                    : name.equals("《隐私政策》") ? PrivacyActivity.class.getName() : name;
            assertEquals(expected, nextStarted(activity));
        }
        // Exactly two links, and following them leaves the dialog up.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void laterStartGoesThroughTheAdToMain() {
        // commit() writes at once, before the activity reads the flag.
        prefs().edit().putBoolean("FIRST_START", false).commit();
        StartActivity activity = start();

        // Robolectric clears the latest dialog between tests, so null means this start showed
        // none.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }
}
