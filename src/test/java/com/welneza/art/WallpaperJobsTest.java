/*
 * Follows a wallpaper from MainActivity's Home grid into WallpaperListViewer and on: sharing,
 * downloading, blurred backgrounds and the view and download counts StubServer keeps, paging
 * across a recreation, liking in the pager and in ActivityImageViewer, then setting, saving and
 * full-screen viewing. Images are recognised by colour, because StubServer fills each file with
 * one colour taken from its name. until advances the clock one frame at a time, so layout and
 * Glide's loads make progress. setUp clears what a test can leave behind: recorded wallpapers, a
 * held AsyncTask executor and Glide's cache.
 */
package com.welneza.art;

import static org.junit.Assert.*;
import static com.welneza.art.StartAppTest.*;
import static org.robolectric.Shadows.shadowOf;

import Config.Config;
import Models.UWallpaper;
import Utils.FileUtils;
import Utils.Uscreen;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import testsupport.StubServer;
import testsupport.Wait;
import testsupport.Walls;

/** The wallpaper pager, favourites and the image viewer: a wallpaper opened from MainActivity's Home grid, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = Walls.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperJobsTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        Walls.home = Walls.lock = null;
        // A test can route AsyncTasks into a list; passing null restores the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        com.bumptech.glide.Glide.tearDown(); // no image cached by an earlier test
    }

    /** Taps grid item pos of the Home tab and starts the viewer it asks for. */
    static ActivityController<WallpaperListViewer> open(MainActivity m, int pos) {
        RecyclerView r = list(tab(m, 0));
        BrowseJobsTest.tap(r, pos);
        // The tap stores the tapped wallpaper in the viewer's static currentWallpaper before the
        // viewer is started.
        assertSame(((Adapters.WallpaperAdapter) r.getAdapter()).list.get(pos), WallpaperListViewer.currentWallpaper);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(WallpaperListViewer.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(WallpaperListViewer.class, i).setup();
    }

    /** Waits with the clock running, so frames (layout, Glide's view sizes) happen as on a device. */
    static void until(String what, BooleanSupplier c) {
        Wait.until(what, () -> {
            // 16 ms per poll is roughly one frame at 60 Hz.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return c.getAsBoolean();
        });
    }

    static View page(WallpaperListViewer v, int pos) {
        // instantiateItem returns the page fragment for pos; the wait lasts until that page has
        // been laid out with a height.
        Fragment f = (Fragment) v.viewPager.getAdapter().instantiateItem(v.viewPager, pos);
        until("page " + pos, () -> f.getView() != null && f.getView().getHeight() > 0);
        return f.getView();
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup();
    }

    /** The stand-in paints each image file one colour: RGB = name.hashCode(). */
    static boolean shows(ImageView v, String link) {
        String file = link.substring(link.lastIndexOf('/') + 1);
        Drawable d = v.getDrawable();
        if (!(d instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2), e = file.hashCode();
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) with the hash's low three
        // bytes, allowing 16 each; for example, pixel byte 0x50 against hash byte 0x58 passes,
        // against 0x70 fails.
        for (int s = 0; s < 24; s += 8) if (Math.abs((c >> s & 255) - (e >> s & 255)) > 16) return false;
        return true;
    }

    static int icon(ImageView v) {
        // The resource id the drawable was made from, so like icons can be compared by id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** {views, downloads} of wallpaper id as the stand-in's Home list gives them. */
    static int[] stats(String id) {
        // Fetches StubServer's Home list again on each call, so counts raised by the app's posts
        // are seen.
        try (InputStream in = new URL(Config.homeJsonLink).openStream()) {
            JSONArray a = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("content");
            for (int k = 0; k < a.length(); k++) {
                JSONObject o = a.getJSONObject(k);
                if (o.getString("id").equals(id)) return new int[] {o.getInt("views"), o.getInt("downloads")};
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached only when no item in the list has that id.
        throw new AssertionError("no wallpaper " + id);
    }

    @Test
    public void openFromGridShowsDownloadsPostsBlursSharesAndCloses() {
        ActivityController<MainActivity> mc = launch();
        RecyclerView r = list(tab(mc.get(), 0));
        UWallpaper w = ((Adapters.WallpaperAdapter) r.getAdapter()).list.get(2);
        int[] before = stats(w.id);
        List<Runnable> held = new ArrayList<>(); // saves and blurs wait, so share has to
        // From here AsyncTasks are only queued, so the save, the blur and the share that depends
        // on them stay pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<WallpaperListViewer> vc = open(mc.get(), 2);
        WallpaperListViewer v = vc.get();
        assertEquals(2, v.viewPager.getCurrentItem());
        assertEquals(12, v.viewPager.getAdapter().getCount());
        // Sharing needs the full file, so with the save held the viewer shows its loading dialog
        // and starts nothing.
        v.findViewById(R.id.share).performClick();
        assertTrue(v.loadingDialog.isShowing());
        ImageView img = page(v, 2).findViewById(R.id.image);
        until("thumbnail", () -> shows(img, w.getThumbLink()));
        assertFalse(w.isDownloaded());
        assertNull(shadowOf(v.getApplication()).peekNextStartedActivity());
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Runs the held tasks on the real pool, in the order they were queued.
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        until("full image", () -> shows(img, w.getLink()));
        BitmapFactory.Options o = new BitmapFactory.Options();
        BitmapFactory.decodeFile(w.getDownloadPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        // The saved file is the full JPEG, 540 pixels wide; once the save finishes the dialog is
        // dropped and the chooser starts.
        assertEquals(540, o.outWidth);
        assertNull(v.loadingDialog);
        Intent ch = shadowOf(v.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, ch.getAction());
        Intent send = ch.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        // The shared stream is a content URI whose path ends in the wallpaper's file name.
        assertTrue(u.getPath().endsWith("/" + w.id + ".jpg"));
        until("view and download posted", () -> {
            int[] s = stats(w.id);
            return s[0] > before[0] && s[1] > before[1];
        });
        // At first only the first blurred view is filled; paging to 3 updates currentWallpaper and
        // fills the second one from that page's thumbnail.
        until("blurred background", () -> v.blured.getDrawable() != null);
        assertNull(v.blured2.getDrawable());
        v.viewPager.setCurrentItem(3);
        assertSame(WallpaperListViewer.wallpapers.get(3), WallpaperListViewer.currentWallpaper);
        until("second blurred background", () -> v.blured2.getDrawable() != null);
        Bitmap b = ((BitmapDrawable) v.blured2.getDrawable()).getBitmap();
        assertEquals(18, b.getWidth()); // the 90x160 thumbnail at 0.2
        assertEquals(32, b.getHeight());
        // The restart broadcast makes the viewer finish.
        App.sendBroadcasr("restart");
        until("restart finishes", v::isFinishing);
        close(vc);
        close(mc);
        WallpaperListViewer.wallpapers = new ArrayList<>();
        // With an empty list, the viewer finishes as soon as it is created.
        assertTrue(Robolectric.buildActivity(WallpaperListViewer.class).create().get().isFinishing());
    }

    @Test
    public void viewerKeepsItsListAndPagesWhenRecreated() {
        ActivityController<MainActivity> mc = launch();
        ActivityController<WallpaperListViewer> vc = open(mc.get(), 1);
        UWallpaper w = WallpaperListViewer.currentWallpaper;
        page(vc.get(), 1);
        vc.recreate(); // a rotation: the pages come back through their default constructor
        WallpaperListViewer v = vc.get();
        assertFalse(v.isFinishing());
        // After recreation the viewer keeps page 1 and shows the same wallpaper's full image.
        assertEquals(1, v.viewPager.getCurrentItem());
        ImageView img = page(v, 1).findViewById(R.id.image);
        until("image after recreation", () -> shows(img, w.getLink()));
        close(vc);
        close(mc);
    }

    @Test
    public void likeInPagerAndViewerThenFavouritesTabAfterRestart() {
        ActivityController<MainActivity> mc = launch();
        View fav = tab(mc.get(), 3);
        // At first the favourites tab shows only its placeholder.
        assertEquals(View.VISIBLE, fav.findViewById(R.id.placeHolder).getVisibility());
        ActivityController<WallpaperListViewer> vc = open(mc.get(), 0);
        UWallpaper w = WallpaperListViewer.currentWallpaper;
        View p = page(vc.get(), 0);
        ImageView like = p.findViewById(R.id.like);
        assertEquals(R.drawable.ic_like_empty, icon(like));
        // Each click flips both the icon and the favourites store, checked through isOnFavorite.
        like.performClick();
        assertEquals(R.drawable.ic_like, icon(like));
        assertEquals(w.id, FileUtils.isOnFavorite(w).id);
        like.performClick();
        assertEquals(R.drawable.ic_like_empty, icon(like));
        assertNull(FileUtils.isOnFavorite(w));
        // Left liked before the image viewer opens, which must show the same state and toggle it
        // the same way.
        like.performClick();
        p.findViewById(R.id.image).performClick();
        ActivityController<ActivityImageViewer> ic = next(vc.get(), ActivityImageViewer.class);
        ImageView f = ic.get().findViewById(R.id.fav);
        assertEquals(R.drawable.ic_like, icon(f));
        f.performClick();
        assertEquals(R.drawable.ic_like_empty, icon(f));
        assertNull(FileUtils.isOnFavorite(w));
        f.performClick();
        assertEquals(R.drawable.ic_like, icon(f));
        close(ic);
        close(vc);
        close(mc);
        // A fresh launch reads favourites from storage, so the one liked wallpaper now fills the
        // tab.
        mc = launch();
        fav = tab(mc.get(), 3);
        assertEquals(View.GONE, fav.findViewById(R.id.placeHolder).getVisibility());
        assertEquals(1, list(fav).getAdapter().getItemCount());
        close(mc);
    }

    @Test
    public void imageViewerSetsSavesViewsAndCloses() throws Exception {
        ActivityController<MainActivity> mc = launch();
        ActivityController<WallpaperListViewer> vc = open(mc.get(), 1);
        UWallpaper w = WallpaperListViewer.currentWallpaper;
        page(vc.get(), 1).findViewById(R.id.image).performClick();
        ActivityController<ActivityImageViewer> ic = next(vc.get(), ActivityImageViewer.class);
        ActivityImageViewer a = ic.get();
        // The image viewer downloads the file; setting and saving both need it.
        until("downloaded", w::isDownloaded);
        int[] which = {R.id.wallpaper, R.id.lockscreen};
        for (int k = 0; k < 2; k++) {
            // main_action opens the screen dialog; a choice closes it, and a toast follows once
            // the set finishes off the main thread.
            a.findViewById(R.id.main_action).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(which[k]).performClick();
            assertFalse(d.isShowing());
            int n = ShadowToast.shownToastCount();
            until("set", () -> ShadowToast.shownToastCount() > n);
            Bitmap b = k == 0 ? Walls.home : Walls.lock;
            // The set bitmap is scaled to the screen size; choosing wallpaper leaves the lock
            // screen unset.
            assertEquals(Uscreen.width, b.getWidth());
            assertEquals(Uscreen.height, b.getHeight());
            assertEquals(app.getString(R.string.wallpaperSet), ShadowToast.getTextOfLatestToast());
            if (k == 0) assertNull(Walls.lock);
        }
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        Uri row = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Captures the bytes written to the MediaStore row that the save inserts.
        shadowOf(app.getContentResolver()).registerOutputStream(row, copy); // the first inserted row
        View save = a.findViewById(R.id.save);
        save.performClick();
        // After saving, the button is dimmed to half alpha, and the copy has the same length as
        // the downloaded file.
        assertEquals(0.5f, save.getAlpha(), 0);
        assertEquals(new File(w.getDownloadPath()).length(), copy.size());
        // With the file gone, setting both screens fails with the error toast; a file that is not
        // an image fails the same way.
        assertTrue(new File(w.getDownloadPath()).delete());
        a.findViewById(R.id.main_action).performClick();
        int n = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.both).performClick();
        until("failure toast", () -> ShadowToast.shownToastCount() > n);
        assertEquals(app.getString(R.string.setWlp_somethingwrong), ShadowToast.getTextOfLatestToast());
        java.nio.file.Files.write(new File(w.getDownloadPath()).toPath(), "not an image file".getBytes());
        a.findViewById(R.id.main_action).performClick();
        int m = ShadowToast.shownToastCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.wallpaper).performClick();
        until("failure toast for an undecodable file", () -> ShadowToast.shownToastCount() > m);
        assertEquals(app.getString(R.string.setWlp_somethingwrong), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.view).performClick();
        ActivityController<ActivityViewWallpaper> fc = next(a, ActivityViewWallpaper.class);
        ActivityViewWallpaper full = fc.get();
        // The full view runs with the full-screen window flag, and its close button finishes it.
        assertNotEquals(0, full.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        until("full view image", () -> ((ImageView) full.findViewById(R.id.wallpaper)).getDrawable() != null);
        full.findViewById(R.id.close).performClick();
        assertTrue(full.isFinishing());
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
        close(fc);
        close(ic);
        close(vc);
        close(mc);
    }
}
