package Models;

import Config.Config;

import Interfaces.UCallback;

import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welneza.art.App;

/**
 * Loads the wallpapers of a category. Clearing callback (for example when the fragment that asked
 * is destroyed) drops the answer.
 */
public class UApi {
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_NO_DATA = -2;

    public UCallback callback;

    /**
     * Loads the category's json_link, or getCat.php with its id when it has none. On success the
     * category's wallpapersLis is replaced and onDataReady gets the category. A failed request, a
     * reply that doesn't parse or one without wallpapers gives onFaild: an empty list is not data,
     * since the caller would only ask again.
     */
    public UApi loadCat(final UCategory category, UCallback callback) {
        this.callback = callback;
        String url = category.jsonFilePath;
        if (url == null || url.length() == 0)
            url = Config.catDataLink + "?cat=" + category.id;
        Log.e("tag1", "loading category " + url);
        Ion.with(App.c()).load(url).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                UCallback callback = UApi.this.callback;
                if (callback == null)
                    return;
                if (e != null || result == null) {
                    Log.e("tag1", "failed to load category " + (e != null ? e.getMessage() : "null result"));
                    callback.onFaild(ERROR_NETWORK);
                    return;
                }
                UCategory loaded = UCategory.parseText(result);
                if (loaded == null || loaded.wallpapersLis == null || loaded.wallpapersLis.size() == 0) {
                    callback.onFaild(ERROR_NO_DATA);
                    return;
                }
                category.wallpapersLis = loaded.wallpapersLis;
                callback.onDataReady(category);
            }
        });
        return this;
    }
}
