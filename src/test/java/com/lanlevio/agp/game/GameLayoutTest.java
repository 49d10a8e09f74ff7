package com.lanlevio.agp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLayoutTest {

    @Test
    public void buildsItsGameViewUnderItsDpadOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLayout layout = new GameLayout(activity);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        layout.onSizeChanged(320, 470, 0, 0);

        assertEquals(2, layout.getChildCount());
        assertSame(layout.getGameView(), layout.getChildAt(0));
        assertSame(layout.getDpadView(), layout.getChildAt(1));
    }
}
