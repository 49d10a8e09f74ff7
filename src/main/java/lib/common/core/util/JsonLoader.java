package lib.common.core.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanlevio.agp.bean.DataBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a JSON array of articles from the app's assets.
 */
public class JsonLoader {

    /**
     * A file that can't be read gives an empty list.
     */
    public static List<DataBean> load(Context context, String fileName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<DataBean>>() {}.getType());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
