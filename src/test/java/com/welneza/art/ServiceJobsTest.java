/*
 * Drives the app's background and side jobs under Robolectric: the auto-change timer service, both
 * from its dialog and directly, Firebase token registration and notifications, billing, ads, theme
 * choice, one UParticle's per-frame arithmetic and prefloader's integer parsing. The Walls shadow
 * records the bitmaps set as home and lock wallpaper, and tick moves the main looper clock by
 * whole minutes, so the timer's steps run without real waiting. setUp clears the static state that
 * the tests read: the running service reference and both recorded wallpapers. Tests that launch an
 * activity end with close, so the process lifecycle reaches ON_STOP before the next test.
 */
package com.welneza.art;

import static android.app.WallpaperManager.FLAG_LOCK;
import static android.app.WallpaperManager.FLAG_SYSTEM;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Models.UWallpaper;
import ParticleSystem.UParticle;
import Utils.FileUtils;
import Utils.prefloader;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import testsupport.StubServer;
import testsupport.Wait;
import testsupport.Walls;

/** The timer, push, purchases, ads, themes and the particle from their start, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Walls.class)
public class ServiceJobsTest {
    static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;
    App app;

    @Before
    public void setUp() {
        // Push registration and the app's loading talk to StubServer, so it has to be answering
        // before each test.
        StubServer.ensureStarted();
        app = (App) RuntimeEnvironment.getApplication();
        // A service left over from an earlier test would otherwise pass the assertSame and null
        // checks in the timer test.
        myTimerService.service = null;
        Walls.home = Walls.lock = null;
    }

    /**
     * Runs only the tasks already due on the main looper; the clock does not move, so no timer
     * step fires here.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> launch() {
        // Registers the provider that sets up ProcessLifecycleOwner, so process start and stop
        // events reach the app as they do on a device.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.welneza.art.lifecycle-process");
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.c().getPackageName());
        // The component is whatever the package manager resolves for the launcher intent, so the
        // launch follows the manifest.
        i.setComponent(new ComponentName(App.c(), App.c().getPackageManager().resolveActivity(i, 0).activityInfo.name));
        return Robolectric.buildActivity(MainActivity.class, i).setup();
    }

    /** A favourite from the stand-in's JSON, downloaded as a solid-colour JPEG. */
    static UWallpaper fav(String id, int color) throws Exception {
        // The image name is the id plus .jpg, so each favourite gets its own download path; the
        // JPEG is written there before addToFavorite, so a file exists when the timer picks it.
        UWallpaper w = UWallpaper.parse(new JSONObject("{\"id\":\"" + id + "\",\"title\":\"t\",\"image\":\"" + id + ".jpg\","
                + "\"hd_variant\":\"h.jpg\",\"downloads\":1,\"views\":2}"));
        File f = new File(w.getDownloadPath());
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, o);
        }
        FileUtils.addToFavorite(w);
        return w;
    }

    static boolean is(Bitmap b, int color) {
        // Reads only the centre pixel and accepts a summed channel difference under 30, because
        // JPEG compression can shift a solid colour; for example, red read back as (250, 3, 2)
        // differs by 5+3+2 = 10 and passes.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                + Math.abs(Color.blue(p) - Color.blue(color)) < 30;
    }

    static Bitmap wall(int which) {
        // Any flag other than FLAG_LOCK reads the recorded home bitmap.
        return which == FLAG_LOCK ? Walls.lock : Walls.home;
    }

    /** Stops the activity and lets ProcessLifecycleOwner send ON_STOP (700 ms later), so no state leaks. */
    static void close(ActivityController<?> ctl) {
        ctl.pause().stop().destroy();
        // One second of clock is enough to cover that 700 ms delay.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    static void tick(int minutes) {
        // Every delayed task that falls due within those minutes runs, and the service's wallpaper
        // steps fire this way.
        ShadowLooper.idleMainLooper(minutes * 60L, java.util.concurrent.TimeUnit.SECONDS);
    }

    static Dialog timerDialog(MainActivity a) {
        // With favourites present the menu item opens the timer dialog; with none it only shows a
        // toast, as the first test checks.
        shadowOf(a).clickMenuItem(R.id.menu_auto_change);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static void pickStep(Dialog d, int i) {
        RecyclerView r = d.findViewById(R.id.recyclerView);
        // Nothing lays out the dialog's list by itself here, so it is measured and laid out by
        // hand; without this the view holders cannot be found and clicked.
        r.measure(0, 0);
        r.layout(0, 0, 1000, 2000);
        r.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    ServiceController<myTimerService> startedService() {
        // The dialog only asks for the service to start; this takes that intent, checks that it
        // names myTimerService, and runs its create and start steps.
        Intent si = shadowOf(app).getNextStartedService();
        assertEquals(myTimerService.class.getName(), si.getComponent().getClassName());
        return Robolectric.buildService(myTimerService.class, si).create().startCommand(0, 1);
    }

    @Test
    public void timerDialogStartsServiceThatChangesWallpaperAndStops() throws Exception {
        ActivityController<MainActivity> ctl = launch();
        MainActivity a = ctl.get();
        shadowOf(a).clickMenuItem(R.id.menu_auto_change);
        assertEquals("Add some wallpapers to your favorite first!", ShadowToast.getTextOfLatestToast());
        fav("1", RED);
        fav("2", BLUE);
        Dialog d = timerDialog(a);
        Switch sw = d.findViewById(R.id.switch1);
        assertFalse(sw.isChecked());
        sw.setChecked(true);
        ((Spinner) d.findViewById(R.id.spinner)).setSelection(1);
        // Picking a step saves the spinner position as screen and the step index as time, then
        // starts the service.
        pickStep(d, 0);
        assertEquals(1, prefloader.LoadPref("screen"));
        assertEquals(0, prefloader.LoadPref("time"));
        ServiceController<myTimerService> sc = startedService();
        myTimerService s = sc.get();
        assertSame(s, myTimerService.service);
        // The service runs in the foreground with the custom notification layout.
        assertEquals(R.layout.notification_layout, shadowOf(s).getLastForegroundNotification().contentView.getLayoutId());
        tick(1);
        // Screen 1 sets only the lock screen; the first favourite is shown and cw moves to 1.
        assertTrue(is(wall(FLAG_LOCK), RED));
        assertNull(wall(FLAG_SYSTEM));
        assertEquals(1, prefloader.LoadPref("cw"));

        d = timerDialog(a);
        assertTrue(((Switch) d.findViewById(R.id.switch1)).isChecked());
        // A new step on a running service starts no second service; the one already running takes
        // the new timing.
        pickStep(d, 1);
        assertEquals(1, prefloader.LoadPref("time"));
        assertNull(shadowOf(app).getNextStartedService());
        // With step 1 nothing changes after one minute, and the next favourite appears after the
        // second.
        tick(1);
        assertEquals(1, prefloader.LoadPref("cw"));
        tick(1);
        assertTrue(is(wall(FLAG_LOCK), BLUE));
        assertEquals(2, prefloader.LoadPref("cw"));

        // The close broadcast makes the service toast, stop itself, leave the foreground and drop
        // its timer; destroying it afterwards clears the static reference.
        app.sendBroadcast(new Intent("close"));
        idle();
        assertEquals(app.getString(R.string.service_closed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(s).isStoppedBySelf());
        assertTrue(shadowOf(s).isForegroundStopped());
        assertNull(s.timer);
        sc.destroy();
        assertNull(myTimerService.service);

        d = timerDialog(a);
        sw = d.findViewById(R.id.switch1);
        sw.setChecked(true);
        pickStep(d, 2);
        myTimerService s2 = startedService().get();
        ShadowToast.reset();
        // Turning the switch off in a fresh dialog also stops a running service.
        sw = timerDialog(a).findViewById(R.id.switch1);
        sw.setChecked(false);
        assertEquals(app.getString(R.string.service_closed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(s2).isStoppedBySelf());
        close(ctl);
    }

    @Test
    public void timerCyclesFavouritesOnChosenScreens() throws Exception {
        // Here the prefs are written first and the service is created directly; with no favourites
        // the first minute sets nothing.
        prefloader.SavePref("timer", "1");
        prefloader.SavePref("screen", "0");
        Robolectric.buildService(myTimerService.class).create();
        tick(1);
        assertNull(wall(FLAG_SYSTEM));
        fav("1", RED);
        // With a single favourite that favourite is shown and the cw value of 7 is left untouched.
        prefloader.SavePref("cw", "7");
        tick(1);
        assertTrue(is(wall(FLAG_SYSTEM), RED));
        assertEquals(7, prefloader.LoadPref("cw"));
        fav("2", BLUE);
        UWallpaper g = fav("3", GREEN);
        // Starting from cw 0, each minute shows the next favourite in the order they were added,
        // and cw ends one past the index just shown: 1, 2, 3.
        prefloader.SavePref("cw", "0");
        int[] order = {RED, BLUE, GREEN};
        for (int i = 0; i < 3; i++) {
            tick(1);
            assertTrue(is(wall(FLAG_SYSTEM), order[i]));
            assertEquals(i + 1, prefloader.LoadPref("cw"));
        }
        // With the third favourite removed, cw 3 is past the end, so the next minute wraps to the
        // first favourite and cw becomes 1.
        FileUtils.removeFromFavs(g);
        tick(1);
        assertTrue(is(wall(FLAG_SYSTEM), RED));
        assertEquals(1, prefloader.LoadPref("cw"));
        assertNull(wall(FLAG_LOCK));
        // Screen 0 set only home above; screen 1 sets only lock and screen 2 sets both, each
        // checked from cleared records.
        for (int screen = 1; screen <= 2; screen++) {
            Walls.home = Walls.lock = null;
            prefloader.SavePref("screen", "" + screen);
            tick(1);
            assertEquals(screen == 2, wall(FLAG_SYSTEM) != null);
            assertNotNull(wall(FLAG_LOCK));
        }
    }

    static RemoteMessage message(String link, boolean data) {
        Bundle b = new Bundle();
        // The gcm.n entries give the message a notification part with this title and body; data
        // adds either a link or an unrelated key.
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Title");
        b.putString("gcm.n.body", "Body");
        if (data) b.putString(link == null ? "other" : "link", link == null ? "x" : link);
        return new RemoteMessage(b);
    }

    Intent notificationTarget() {
        // Reads the notification with id 0, checks its title, and returns the intent its tap would
        // send.
        Notification n = shadowOf((NotificationManager) app.getSystemService(App.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void tokenRegisteredAndMessageOpensLink() {
        myFireBaseMessagingService s = Robolectric.buildService(myFireBaseMessagingService.class).create().get();
        s.onNewToken("token-t3");
        assertEquals("token-t3", app.getSharedPreferences("prefs", 0).getString("firebase_token", null));
        // Registration reaches StubServer off the main thread, so the test polls until the
        // registered pref turns 1.
        Wait.until("registered", () -> prefloader.LoadPref("registered") == 1);
        s.onMessageReceived(message("https://wallpapers.example/news", true));
        Intent i = notificationTarget();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://wallpapers.example/news", i.getDataString());
    }

    @Test
    public void pushRegisterOtherCodeAndMessagesWithoutLink() {
        // An empty token gets an answer that leaves registered at 0; the log line marks when that
        // answer has arrived.
        myFireBaseMessagingService.sendTokenToServer("", app);
        Wait.until("register answer", () -> ShadowLog.getLogsForTag("tag1").stream().anyMatch(l -> l.msg.contains("register result")));
        assertEquals(0, prefloader.LoadPref("registered"));
        myFireBaseMessagingService s = Robolectric.buildService(myFireBaseMessagingService.class).create().get();
        for (boolean data : new boolean[]{false, true}) {
            s.onMessageReceived(message(null, data));
            // Without a link, whether or not other data is present, the tap opens MainActivity.
            assertEquals(MainActivity.class.getName(), notificationTarget().getComponent().getClassName());
        }
        Bundle b = new Bundle();
        b.putString("link", "https://wallpapers.example/news");
        s.onMessageReceived(new RemoteMessage(b)); // data only: no notification part, none shown
        assertEquals(MainActivity.class.getName(), notificationTarget().getComponent().getClassName());
    }

    @Test
    public void purchasesStayUnpaid() {
        ActivityController<MainActivity> ctl = launch();
        MainActivity a = ctl.get();
        // Billing setup does not succeed here, so each of the three purchase items logs one
        // failure, starts nothing and leaves the user unpaid.
        assertTrue(ShadowLog.getLogsForTag("billingT").stream().anyMatch(l -> l.msg.equals("onBillingSetupFinished not good")));
        for (int id : new int[]{R.id.menu_remove_ads, R.id.menu_monthly, R.id.menu_yearly})
            shadowOf(a).clickMenuItem(id);
        idle();
        assertEquals(3, ShadowLog.getLogsForTag("billingT").stream().filter(l -> l.msg.contains("response is not ok")).count());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(app.isPremiumUser);
        close(ctl);
    }

    static long logs(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void adsBannerInterstitialAndAppOpenNeverBlock() {
        ActivityController<MainActivity> ctl = launch();
        MainActivity a = ctl.get();
        assertTrue(((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        assertEquals(100, AdsLoader.interstitialCalls);
        Intent next = new Intent(a, ActivitySearch.class);
        // With no ad ready, the interstitial request goes straight on to the given intent.
        a.showInterstitial(next);
        assertEquals(next, shadowOf(a).getNextStartedActivity());
        int[] ran = {0};
        AdsLoader.interstitialCalls = 0;
        for (int i = 1; i <= 6; i++) {
            // Each call runs its callback at once and raises the counter by one, so after call i
            // both are i.
            AdsLoader.showInter(a, o -> ran[0]++);
            assertEquals(i, ran[0]);
            assertEquals(i, AdsLoader.interstitialCalls);
        }
        long starts = logs("tag66", "onStart"), tries = logs("AppOpenAdManager", "The app open ad is not ready yet.");
        // Stopping, letting the delayed ON_STOP run, then restarting makes the app log a new start
        // and try the app-open ad, which is not ready; the activity must still reach RESUMED.
        ctl.pause().stop();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ctl.restart().resume();
        assertTrue(logs("tag66", "onStart") > starts);
        assertTrue(logs("AppOpenAdManager", "The app open ad is not ready yet.") > tries);
        assertTrue(ctl.get().getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED));
        close(ctl);
    }

    static int theme(android.app.Activity a) {
        // Reads, by reflection, the platform field in which the activity keeps the theme it
        // applied.
        return ReflectionHelpers.getField(a, "mThemeResource");
    }

    int themeOf(Class<? extends android.app.Activity> c) {
        // Builds the activity without a launch intent, takes its theme, and closes it before the
        // next build.
        ActivityController<? extends android.app.Activity> ctl = Robolectric.buildActivity(c).setup();
        int t = theme(ctl.get());
        close(ctl);
        return t;
    }

    @Test
    public void themesFollowDarkModeAndFlags() throws Exception {
        // ActivityViewWallpaper is handed a favourite with a downloaded file through its static
        // field before it is built.
        ActivityViewWallpaper.wallpaper = fav("1", RED);
        assertEquals(R.style.light_NoActionBar_full, themeOf(ActivityViewWallpaper.class));
        assertEquals(R.style.light_NoActionBar, themeOf(ActivitySearch.class));
        ActivityController<MainActivity> ctl = launch();
        assertEquals(R.style.light, theme(ctl.get()));
        assertNotNull(ctl.get().getSupportActionBar());
        // The menu toggle saves darkMode 1 and switches MainActivity to AppTheme; activities built
        // later take the dark variants.
        shadowOf(ctl.get()).clickMenuItem(R.id.menu_dark_mode);
        idle();
        assertEquals(1, prefloader.LoadPref("darkMode"));
        assertEquals(R.style.AppTheme, theme(ctl.get()));
        close(ctl);
        assertEquals(R.style.AppTheme_NoActionBar_full, themeOf(ActivityViewWallpaper.class));
        assertEquals(R.style.AppTheme_NoActionBar, themeOf(ActivitySearch.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void particleMovesGrowsRotatesFadesDrawsAndEnds() {
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        src.eraseColor(RED);
        Bitmap out = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        UParticle p = new UParticle(0, 0, 10, 10, src, 1000);
        // Per-frame steps: x by 2, y by ys, width and height by 1, rotation by 5, alpha by -100,
        // and gravity added to ys.
        p.xs = 2; p.ys = 3; p.ss = 1; p.sr = 5; p.as = -100; p.gravity = 1;
        assertTrue(p.draw(c));
        // After one draw from alpha 255: x 2, y 0+3 = 3, w and h 11, r 5, alpha 155, ys 3+1 = 4,
        // so y moves by ys before gravity is added to it.
        assertArrayEquals(new float[]{2, 3, 11, 11, 5, 155, 4}, new float[]{p.x, p.y, p.w, p.h, p.r, p.alpha, p.ys}, 0f);
        assertTrue(is(out, RED));
        // The 4x4 source covers the centre of the 16x16 canvas but not its bottom-left corner,
        // which stays transparent.
        assertEquals(0, out.getPixel(0, 15));
        out.eraseColor(0);
        assertTrue(p.draw(c));
        // The second draw paints at alpha 155, the value held before this frame's step takes it to
        // 55; the third step would take alpha below zero, and that draw returns false.
        assertEquals(155, Color.alpha(out.getPixel(8, 8)), 2);
        assertFalse(p.draw(c));
    }

    @Test
    public void prefloaderDefaultsToZero() {
        // A value that is not a whole number and a key that was never saved both read as 0.
        prefloader.SavePref("a", "x1");
        prefloader.SavePref("b", "3");
        assertEquals(0, prefloader.LoadPref("a"));
        assertEquals(0, prefloader.LoadPref("unset"));
        assertEquals(3, prefloader.LoadPref("b"));
    }
}
