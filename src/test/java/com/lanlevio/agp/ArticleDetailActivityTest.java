/*
 * Tests ArticleDetailActivity under Robolectric, launching it with an intent that carries
 * posIndex, dataId and contentType. Each content type must load its article, tip and header image,
 * and a missing position or an unknown id must leave the screen empty. The floating button is
 * added to the window manager, not the layout. It shows only when text-to-speech is ready and
 * there is an article, and it reads or stops on taps and snaps to an edge after a drag.
 */
package com.lanlevio.agp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.agp.views.DragFloatActionButton;
import com.lanlevio.app.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    private static ArticleDetailActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so the views are filled
        // before the test reads them.
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    private static Intent article(int contentType, String dataId) {
        return new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class)
                .putExtra("posIndex", 0).putExtra("dataId", dataId).putExtra("contentType", contentType);
    }

    private static String text(ArticleDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachContentTypeShowsItsArticleTipAndHeaderImage() {
        String[][] expected = {
                {"让眼睛休息一下", "具体情况具体分析，内容仅供参考。", "img"},
                {"瓢虫的小秘密", "内容仅供参考，自行甄别。", "imga"},
                {"沙漏爷爷", "需结合个人喜好，内容仅供参考，自行甄别。", "img"},
        };
        for (int type = 1; type <= 3; type++) {
            // Each type is opened with id "2". The title and tip are compared with fixed texts,
            // but the content is checked only for its length.
            ArticleDetailActivity activity = open(article(type, "2"));
            assertEquals(expected[type - 1][0], text(activity, R.id.tvTitle));
            assertTrue(text(activity, R.id.tvContent).length() > 20);
            assertEquals(expected[type - 1][1], text(activity, R.id.tvTip));

            ImageView header = activity.findViewById(R.id.ivTopBg);
            // The drawable is traced back to the resource it was made from. Its entry name must be
            // the expected prefix followed by digits, so which numbered image is chosen does not
            // matter.
            String image = activity.getResources().getResourceEntryName(
                    shadowOf(header.getDrawable()).getCreatedFromResId());
            assertTrue(image, image.matches(expected[type - 1][2] + "\\d+"));

            activity.findViewById(R.id.ivBack).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void withoutPosIndexNothingIsLoaded() {
        // A posIndex of -1 replaces the 0 that article() set.
        ArticleDetailActivity activity = open(article(1, "1").putExtra("posIndex", -1));
        assertEquals("", text(activity, R.id.tvTitle));
        assertEquals("", text(activity, R.id.tvTip));
        assertNull(((ImageView) activity.findViewById(R.id.ivTopBg)).getDrawable());

        // The engine is ready, but with no article there is nothing to read aloud.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.GONE, floatButton(activity).getVisibility());
    }

    @Test
    public void anIdThatMatchesNoArticleShowsNone() {
        ArticleDetailActivity activity = open(article(1, "no such id"));
        assertEquals("", text(activity, R.id.tvTitle));
        assertNull(((ImageView) activity.findViewById(R.id.ivTopBg)).getDrawable());
        // Even with the engine ready, the button stays hidden when no article matched.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(View.GONE, floatButton(activity).getVisibility());
    }

    private static DragFloatActionButton floatButton(ArticleDetailActivity activity) {
        // The button is not in the activity's layout, so it is looked up among the views added to
        // the window manager.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof DragFloatActionButton) return (DragFloatActionButton) view;
        }
        return null;
    }

    private static void touch(View view, float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        // Builds a single-pointer event at view-relative coordinates and dispatches it straight to
        // the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theFloatingButtonReadsAloudStopsAndSnapsToTheNearerEdge() {
        ArticleDetailActivity activity = open(article(1, "1"));
        DragFloatActionButton button = floatButton(activity);
        assertEquals(View.GONE, button.getVisibility());

        // The engine reports that it is ready, with Chinese.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The button is hidden before init, and an init success with an available language makes
        // it visible.
        assertEquals(View.VISIBLE, button.getVisibility());

        touch(button, 10, 10, MotionEvent.ACTION_DOWN);
        touch(button, 10, 10, MotionEvent.ACTION_UP);
        // A tap without movement speaks the whole content text, and a second tap stops it.
        assertEquals(text(activity, R.id.tvContent), shadowOf(tts).getLastSpokenText());
        touch(button, 10, 10, MotionEvent.ACTION_DOWN);
        touch(button, 10, 10, MotionEvent.ACTION_UP);
        assertTrue(shadowOf(tts).isStopped());

        // A drag moves the button; let go on the left half, it snaps to the left edge.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
        int yBefore = params.y;
        touch(button, 10, 10, MotionEvent.ACTION_DOWN);
        touch(button, 60, 300, MotionEvent.ACTION_MOVE);
        // Moving 50 px right puts x at 50, and the 290 px drop changes y.
        assertEquals(50, params.x);
        assertNotEquals(yBefore, params.y);
        touch(button, 60, 300, MotionEvent.ACTION_UP);
        // On release, x = 50 lies in the left half of the screen, so the button snaps to x = 0. A
        // drag is not a tap, so only the first reading is recorded.
        assertEquals(0, params.x);
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
    }
}
