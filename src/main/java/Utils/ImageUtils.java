/*
 * Publishes a copy of a stored JPEG in the device gallery: a MediaStore entry is created first,
 * then the file's bytes are streamed into it.
 */
package Utils;

import Models.UWallpaper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {
    /**
     * Adds a copy of the JPEG at path to the gallery through MediaStore (from Android 10 under
     * Pictures/UWallpaper.saveFolder). A missing file does nothing; a failed copy is logged and
     * its gallery entry removed.
     */
    public static void copyImageToGallery(Activity activity, String path) {
        File file = new File(path);
        if (!file.exists())
            return;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from Android 10; older versions leave the folder to
        // MediaStore's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + UWallpaper.saveFolder);
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = null;
        try {
            // The entry exists as soon as insert returns, before any bytes are written.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null)
                return;
            // FileUtils.copy closes neither stream, so both are closed here.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                FileUtils.copy(in, out);
            }
        } catch (Exception e) {
            Log.e("tag1", "error while copying to gallery : " + e.getMessage());
            // Without this delete a failed copy would leave an empty image in the gallery; uri
            // stays null when insert itself threw, so then nothing is removed.
            if (uri != null)
                resolver.delete(uri, null, null);
        }
    }
}
