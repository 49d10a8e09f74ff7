/*
 * Checks how a boosted orb draws its ring. A Canvas subclass overrides drawCircle and records the
 * paint style of every circle drawn at radius 39.
 */
package app.game.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlowOrbTest {

    @Test
    public void aBoostedOrbIsRingedNotCovered() {
        GlowOrb orb = new GlowOrb(60f, 60f);
        orb.boost();
        List<Paint.Style> ringStyles = new ArrayList<>();
        orb.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                // Only circles of radius 39 are recorded. Exactly one must be drawn, and it must
                // be stroked, not filled.
                if (radius == 39f) ringStyles.add(paint.getStyle());
            }
        });
        assertEquals(Collections.singletonList(Paint.Style.STROKE), ringStyles);
    }
}
