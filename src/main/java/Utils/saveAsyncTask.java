package Utils;

import Interfaces.UCallback;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG at path, off the main thread, then calls back on the main thread with
 * the path, or onFaild(-1). It starts itself: callers only construct it. The image is written to
 * a temporary file and renamed, so a half-written file never counts as downloaded.
 */
public class saveAsyncTask extends AsyncTask<Void, Void, Boolean> {
    Bitmap bitmap;
    String path;
    UCallback callback;

    public saveAsyncTask(Bitmap bitmap, String path, UCallback callback) {
        this.bitmap = bitmap;
        this.path = path;
        this.callback = callback;
        execute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File file = new File(path);
        File tmp = new File(path + ".tmp");
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        boolean written;
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("tag1", "error while saving " + path + " : " + e.getMessage());
            written = false;
        }
        if (!written || !tmp.renameTo(file)) {
            tmp.delete();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (callback == null)
            return;
        if (saved)
            callback.onDataReady(path);
        else
            callback.onFaild(-1);
    }
}
