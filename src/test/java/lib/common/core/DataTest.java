/*
 * Checks the two data helpers: JsonLoader reading article lists from named files, and
 * ProgressManager keeping progress in shared preferences beyond any one instance.
 */
package lib.common.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlevio.agp.bean.DataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import lib.common.core.data.ProgressManager;
import lib.common.core.util.JsonLoader;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void jsonLoaderReadsEachArticleFileAndNothingFromAMissingOne() {
        Context context = RuntimeEnvironment.getApplication();
        for (String file : new String[]{"wenzhang.json", "wenzhang2.json", "gushi.json"}) {
            // Each file must hold exactly three articles with ids "1" to "3" in order and
            // non-empty title and text.
            List<DataBean> articles = JsonLoader.load(context, file);
            assertEquals(3, articles.size());
            for (int i = 0; i < 3; i++) {
                assertEquals(String.valueOf(i + 1), articles.get(i).get_id());
                assertFalse(articles.get(i).getTitle().isEmpty());
                assertFalse(articles.get(i).getContent().isEmpty());
            }
        }
        // A missing file yields an empty list rather than an exception.
        assertTrue(JsonLoader.load(context, "missing.json").isEmpty());
    }

    @Test
    public void progressOutlivesTheManagerThatSavedIt() {
        Context context = RuntimeEnvironment.getApplication();
        new ProgressManager(context).updateProgress(300);
        new ProgressManager(context).updateProgress(120);
        // 300 then 120 leaves 120: a later save replaces a higher one, and the value lives in the
        // preferences, not in either manager.
        assertEquals(120, context.getSharedPreferences(ProgressManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(ProgressManager.KEY_PROGRESS, -1));
    }
}
