/*
 * Starts MainActivity the way the launcher does, then checks each of the five tabs and the options
 * menu while printing what the first screen shows. WallpaperJobsTest imports launch, tab, close
 * and list from here, so the waits written here apply there too. close also checks that destroying
 * the activity clears its static reference.
 */
package com.welneza.art;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import Fragments.wallpapersFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import testsupport.StubServer;
import testsupport.Wait;

/** The start, and the README's start command: prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {
    @Before
    public void server() {
        // The tabs load their lists from StubServer, so it has to be answering before launch.
        StubServer.ensureStarted();
    }

    /** Launches MainActivity from the launcher intent, as Android does, and waits for the categories tab. */
    static ActivityController<MainActivity> launch() {
        Context c = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.welneza.art.lifecycle-process");
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(c.getPackageName());
        ResolveInfo r = c.getPackageManager().resolveActivity(i, 0);
        // Fails early if the manifest names a different launcher activity.
        assertEquals(MainActivity.class.getName(), r.activityInfo.name);
        i.setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name));
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
        MainActivity a = ctl.get();
        // The categories arrive asynchronously, so the test polls until the pager adapter reports
        // all five tabs.
        Wait.until("categories tab", () -> a.adapter.getCount() == 5);
        return ctl;
    }

    /** Brings tab i up in the pager and returns its list, once it has an adapter (favourites: its view). */
    static View tab(MainActivity a, int i) {
        a.viewPager.setCurrentItem(i);
        Wait.until("tab " + i, () -> {
            View v = a.fragments.get(i).getView();
            // Tab 3 is the favourites tab; when it is empty its list has no adapter to wait for,
            // so having a view is enough there.
            return v != null && (i == 3 || ((RecyclerView) v.findViewById(R.id.recyclerView)).getAdapter() != null);
        });
        return a.fragments.get(i).getView();
    }

    /** Destroys the activity and lets the process lifecycle reach ON_STOP, which it posts delayed. */
    static void close(ActivityController<?> ctl) {
        ctl.pause().stop().destroy();
        // One second of clock covers the delay before the process lifecycle posts ON_STOP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static RecyclerView list(View v) {
        return v.findViewById(R.id.recyclerView);
    }

    @Test
    public void startShowsCategoriesFilledTabsEmptyFavouritesAndMenu() {
        ActivityController<MainActivity> ctl = launch();
        MainActivity a = ctl.get();
        assertSame(a, MainActivity.activity);
        // Expected item counts per tab: 12 wallpapers on each of the first three, none in
        // favourites, 5 categories in the last.
        int[] expected = {12, 12, 12, 0, 5};
        System.out.println("First screen:");
        for (int i = 0; i < 5; i++) {
            View v = tab(a, i);
            String title = a.adapter.getPageTitle(i).toString();
            if (i == 3) {
                assertEquals("Favorites", title);
                assertEquals(View.VISIBLE, v.findViewById(R.id.placeHolder).getVisibility());
                assertEquals(View.GONE, list(v).getVisibility());
                System.out.println("  tab Favorites: 0 wallpapers, placeholder shown");
                continue;
            }
            int n = list(v).getAdapter().getItemCount();
            assertEquals(title, expected[i], n);
            // The first three tabs are wallpapersFragment pages whose category holds exactly the
            // wallpapers the adapter shows.
            if (i < 3) assertEquals(n, ((wallpapersFragment) a.fragments.get(i)).category.wallpapersLis.size());
            System.out.println("  tab " + title + ": " + n + (i == 4 ? " categories" : " wallpapers"));
        }
        assertEquals("Categories", a.adapter.getPageTitle(4));
        assertNotNull(a.getSupportActionBar());
        Menu menu = new RoboMenu(a);
        assertTrue(a.onCreateOptionsMenu(menu));
        // The activity inflates eight menu items, the grid toggle among them.
        assertEquals(8, menu.size());
        assertNotNull(menu.findItem(R.id.menu_grid));
        System.out.println("  options menu: " + menu.size() + " items");
        close(ctl);
        assertNull(MainActivity.activity);
    }
}
