/*
 * Checks a GameLayout built in code and set as a plain activity's content: after one layout pass
 * its game view fills it and its dpad spans the width at a fifth of the height. Its resume and
 * pause hooks, called by hand, drive the game's pause flag.
 */
package com.lanlevio.agp.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
    public void asAScreensContentItsGameViewAndDpadGetTheirSizes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameLayout layout = new GameLayout(activity);
        activity.setContentView(layout);
        // Idling runs the layout pass, so the sizes below are set.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(layout.getWidth() > 0 && layout.getHeight() > 0);
        assertEquals(2, layout.getChildCount());
        GameView gameView = layout.getGameView();
        DpadView dpadView = layout.getDpadView();
        assertSame(gameView, layout.getChildAt(0));
        assertSame(dpadView, layout.getChildAt(1));
        assertEquals(layout.getWidth(), gameView.getWidth());
        assertEquals(layout.getHeight(), gameView.getHeight());
        assertEquals(layout.getWidth(), dpadView.getWidth());
        // The dpad height is truncated to an int: 20% of 801 is 160.2, checked as 160.
        assertEquals((int) (layout.getHeight() * 0.20f), dpadView.getHeight());

        // The host's pause hook pauses the run that its resume hook started.
        layout.onResume();
        assertFalse(gameView.getGameState().isPaused());
        layout.onPause();
        assertTrue(gameView.getGameState().isPaused());
        // The stop hook is called last, in the order a host would call it.
        layout.onStop();
    }
}
