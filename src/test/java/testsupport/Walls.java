/*
 * Shadows WallpaperManager so that setting a wallpaper only records the bitmap for each screen in
 * two static fields that tests read back.
 */
package testsupport;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the wallpapers set: Robolectric 4.18.1's own shadow names a class android-all 35 lacks. */
@Implements(WallpaperManager.class)
public class Walls {
    public static Bitmap home, lock;

    @Implementation
    protected int setBitmap(Bitmap b, Rect hint, boolean backup, int which) {
        // Each flag bit picks its own field, so which = FLAG_SYSTEM | FLAG_LOCK stores the same
        // bitmap in both.
        if ((which & FLAG_SYSTEM) != 0) home = b;
        if ((which & FLAG_LOCK) != 0) lock = b;
        return 1;
    }

    @Implementation
    protected int setStream(InputStream in, Rect hint, boolean backup, int which) {
        return setBitmap(BitmapFactory.decodeStream(in), hint, backup, which);
    }
}
