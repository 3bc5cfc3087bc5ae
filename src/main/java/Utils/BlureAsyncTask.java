package Utils;

import Interfaces.AsyncResponse;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Scales a bitmap down by scale (0.2 gives a fifth of each side) and box-blurs it with radius,
 * off the main thread. It starts itself: callers only construct it. Setting canceled drops the
 * result; a task canceled before it runs does no work.
 */
public class BlureAsyncTask extends AsyncTask<Void, Void, Bitmap> {
    public volatile boolean canceled = false;
    Bitmap bitmap;
    float scale;
    int radius;
    AsyncResponse response;

    public BlureAsyncTask(Bitmap bitmap, float scale, int radius, AsyncResponse response) {
        this.bitmap = bitmap;
        this.scale = scale;
        this.radius = radius;
        this.response = response;
        execute();
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if (canceled)
            return null;
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return blur(small, radius);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (!canceled && result != null && response != null)
            response.processFinish(result);
    }

    /**
     * A horizontal then a vertical pass, each averaging every pixel with the radius pixels on
     * either side (edges repeat). Returns a new bitmap; src is not changed.
     */
    static Bitmap blur(Bitmap src, int radius) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] tmp = new int[w * h];
            boxPass(pixels, tmp, h, w, 1, w, radius);
            boxPass(tmp, pixels, w, h, w, 1, radius);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * lines runs of len pixels each; step is the distance between neighbours in a run and
     * lineStep the distance between the starts of two runs.
     */
    private static void boxPass(int[] in, int[] out, int lines, int len, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[start + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[start + clamp(i + r + 1, len) * step];
                int rem = in[start + clamp(i - r, len) * step];
                a += (add >>> 24) - (rem >>> 24);
                red += ((add >> 16) & 0xff) - ((rem >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((rem >> 8) & 0xff);
                b += (add & 0xff) - (rem & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
