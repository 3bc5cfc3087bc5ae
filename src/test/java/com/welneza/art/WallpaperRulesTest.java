/*
 * Drives app classes under Robolectric with native graphics: the viewer's set-as task, the
 * favourite store, the pager's share action, and the save and blur tasks. Test images are PNGs
 * drawn on the fly with a green band, so a few sampled pixels show where a crop landed. Network
 * answers come from the local server that StubServer starts before each test. The Walls shadow
 * records what is set as wallpaper. Results from other threads are awaited with Wait.until, which
 * keeps idling the main looper.
 */
package com.welneza.art;

import static com.welneza.art.StartAppTest.close;
import static org.junit.Assert.*;

import Interfaces.UCallback;
import Models.UWallpaper;
import Utils.BlureAsyncTask;
import Utils.FileUtils;
import Utils.Uscreen;
import Utils.saveAsyncTask;
import testsupport.Walls;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import testsupport.StubServer;
import testsupport.Wait;

/** The rules under the wallpaper pager and the image viewer: set-as crop, favourites, the failed download, saving and blurring. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Walls.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperRulesTest {
    @Before
    public void server() {
        StubServer.ensureStarted();
        // Clears what an earlier test set as wallpaper, so the assertSame checks see only this
        // test's calls.
        Walls.home = Walls.lock = null;
    }

    /**
     * Builds a wallpaper through UWallpaper.parse, as from server JSON, with a fixed title,
     * hd_variant and zero counts; only id and image vary.
     */
    static UWallpaper wall(String id, String image) throws Exception {
        return UWallpaper.parse(new JSONObject("{\"id\":\"" + id + "\",\"title\":\"t\",\"image\":\"" + image
                + "\",\"hd_variant\":\"h.jpg\",\"downloads\":0,\"views\":0}"));
    }

    /** A w x h PNG, green inside the band [from, to) of its long side, red elsewhere. */
    static String bands(int w, int h, int from, int to) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++) {
                // p runs along the long side: y for a tall image, x for a wide or square one.
                int p = h > w ? y : x;
                b.setPixel(x, y, p >= from && p < to ? Color.GREEN : Color.RED);
            }
        File f = File.createTempFile("img", ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    static void allGreen(Bitmap b) {
        assertEquals(Uscreen.width, b.getWidth());
        assertEquals(Uscreen.height, b.getHeight());
        // Samples the top-left corner, the centre and the bottom-right corner, so the red on
        // either side of the band shows up if the crop drifted.
        for (int[] p : new int[][] {{0, 0}, {b.getWidth() / 2, b.getHeight() / 2}, {b.getWidth() - 1, b.getHeight() - 1}})
            assertEquals(Color.GREEN, b.getPixel(p[0], p[1]));
    }

    @Test
    public void setAsCropsTheCentreToTheScreenRatioAndScales() throws Exception {
        ActivityImageViewer.wallpaper = null; // finishes at once: only its set-as task is used
        ActivityImageViewer a = Robolectric.buildActivity(ActivityImageViewer.class).create().get();
        // A 60 x 120 screen (1:2) is the size every result must have.
        Uscreen.width = 60;
        Uscreen.height = 120;
        // taller (1:4 for a 1:2 screen): keeps the middle half of the rows, sets both screens
        Bitmap r = (Bitmap) a.new setWallpaperAsync(bands(100, 400, 100, 300), 2).doInBackground(new Object[0]);
        allGreen(r);
        assertSame(r, Walls.home);
        assertSame(r, Walls.lock);
        // wider (4:1): keeps the middle 50 columns, home only
        Bitmap s = (Bitmap) a.new setWallpaperAsync(bands(400, 100, 175, 225), 0).doInBackground(new Object[0]);
        allGreen(s);
        assertSame(s, Walls.home);
        assertSame(r, Walls.lock);
    }

    @Test
    public void favouritesMatchByLinkOrIdAndSurviveAReload() throws Exception {
        UWallpaper a = wall("1", "a.jpg");
        // Matching on either field: same image with another id, or same id with another image, is
        // equal; neither matching is not.
        assertEquals(a, wall("2", "a.jpg"));
        assertEquals(a, wall("1", "c.jpg"));
        assertNotEquals(a, wall("3", "d.jpg"));
        assertNull(FileUtils.isOnFavorite(a));
        FileUtils.addToFavorite(a);
        // This equals a, so the reload below still counts 2 entries, with id 3 second.
        FileUtils.addToFavorite(wall("1", "c.jpg"));
        FileUtils.addToFavorite(wall("3", "d.jpg"));
        FileUtils.addToFavorite(new UWallpaper("4", "no json", "e", "", 0, 0, "")); // not from the server: not kept
        // init reads the favourites back from storage, so these checks test what was kept.
        List<UWallpaper> l = FileUtils.init();
        assertEquals(2, l.size());
        assertEquals("3", l.get(1).id);
        assertEquals("1", FileUtils.isOnFavorite(wall("9", "a.jpg")).id); // the stored one
        FileUtils.removeFromFavs(wall("3", "d.jpg"));
        assertEquals(List.of(a), FileUtils.init());
    }

    @Test
    public void failedDownloadDropsTheLoadingDialogAndToasts() throws Exception {
        List<UWallpaper> l = new ArrayList<>();
        for (int i = 0; i < 3; i++) l.add(wall("40" + i, "missing" + i + ".jpg")); // the stand-in answers 404
        // The pager takes its list and starting item from these static fields, so they are set
        // before the activity is built.
        WallpaperListViewer.wallpapers = l;
        WallpaperListViewer.currentWallpaper = l.get(0);
        ActivityController<WallpaperListViewer> c = Robolectric.buildActivity(WallpaperListViewer.class).setup();
        WallpaperListViewer v = c.get();
        v.viewPager.setCurrentItem(2, false); // a page not made yet: its download starts now
        // Counted before the click, so the wait needs a new toast, not an earlier one.
        int n = ShadowToast.shownToastCount();
        // Share works on the current page, 2, whose download fails, so the dialog is showing now
        // and must close on the failure.
        v.findViewById(R.id.share).performClick();
        Dialog d = v.loadingDialog;
        assertTrue(d.isShowing());
        Wait.until("failure toast", () -> ShadowToast.shownToastCount() > n);
        assertEquals("Faild", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        close(c);
    }

    @Test
    public void saveWritesAJpegAndBlurShrinksUnlessCanceled() throws Exception {
        // 100 x 50: the band [0, 50) of the long side makes the left half green and the right half
        // red.
        Bitmap src = BitmapFactory.decodeFile(bands(100, 50, 0, 50));
        String path = App.c().getFilesDir() + "/x/s.jpg";
        List<Object> got = new ArrayList<>();
        // Nothing calls execute here: the task runs once constructed, and both callbacks add to
        // got.
        new saveAsyncTask(src, path, new UCallback() {
            public void onDataReady(Object data) {
                got.add(data);
            }

            public void onFaild(int code) {
                got.add(code);
            }
        });
        Wait.until("saved", () -> got.size() == 1);
        assertEquals(path, got.get(0));
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decoding fills outMimeType, showing that the file is JPEG although the source came from
        // a PNG.
        assertEquals(100, BitmapFactory.decodeFile(path, o).getWidth());
        assertEquals("image/jpeg", o.outMimeType);
        // Scale 0.2 of 100 x 50 gives the 20 x 10 result checked below.
        new BlureAsyncTask(src, 0.2f, 2, got::add);
        Wait.until("blurred", () -> got.size() == 2);
        assertEquals(20, ((Bitmap) got.get(1)).getWidth());
        assertEquals(10, ((Bitmap) got.get(1)).getHeight());
        BlureAsyncTask t = new BlureAsyncTask(src, 0.2f, 2, got::add);
        // Set right after construction; the task still reaches FINISHED but adds nothing, so got
        // keeps 2 items.
        t.canceled = true;
        Wait.until("canceled task done", () -> t.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(2, got.size());
    }
}
