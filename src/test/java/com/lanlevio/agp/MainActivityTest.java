/*
 * Checks MainActivity's menu: a tap on the level list starts GameActivity with that button's level
 * index, and the age tip image opens its dialog.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanlevio.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tapOnALevelButtonStartsThatLevel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = activity.findViewById(R.id.flContainer);
        // The level selector is the container's first child, already laid out by setup(), so its
        // size is known.
        View levels = container.getChildAt(0);
        int w = levels.getWidth(), h = levels.getHeight();
        // The third button's middle, as LevelSelectView lays its buttons out.
        float x = w / 2f, y = h * 0.22f + 2 * (h * 0.1f + h * 0.012f) + h * 0.05f;
        long now = SystemClock.uptimeMillis();
        // Both halves of the tap are sent, at the same time and point.
        levels.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        levels.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        // Index 2 is the third button, counted from 0.
        assertEquals(2, started.getIntExtra(GameActivity.EXTRA_LEVEL, -1));
    }

    @Test
    public void tipImageOpensTheTipDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.ivAgeTip).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog returns the last dialog built, here the one the click opened.
        assertTrue(dialog.isShowing());
        assertEquals("适龄提示", shadowOf(dialog).getTitle().toString());
    }
}
