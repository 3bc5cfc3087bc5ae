package Utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, for list sizes, dialogs and the set-wallpaper crop. Init fills it
 * from the full display, system bars included, as a wallpaper covers them.
 */
public class Uscreen {
    public static int width;
    public static int height;

    public static void Init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }
}
