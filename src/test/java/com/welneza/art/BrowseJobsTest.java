/*
 * Robolectric tests that drive the app from MainActivity against a local StubServer: opening a
 * category and an unknown one, switching grid columns, rebuilding a wallpaper tab, searching, and
 * the more-apps list. Each test launches MainActivity and records every activity controller it
 * builds in built, which stop closes afterwards. Follow-up screens are reached by reading the next
 * started intent from the shadow of the starting activity and building that activity from it.
 * Remote results are awaited with Wait.until.
 */
package com.welneza.art;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import Adapters.AppsAdapter;
import Adapters.CategoryAdapter;
import Config.Config;
import Fragments.wallpapersFragment;
import Models.UCategory;
import Utils.prefloader;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import testsupport.StubServer;
import testsupport.Wait;

/** Categories, the grid, search and more apps, each from MainActivity through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    final List<ActivityController<?>> built = new ArrayList<>();
    MainActivity a;

    @Before
    public void start() {
        // Must run before launch, because MainActivity requests its main data during onCreate.
        StubServer.ensureStarted();
        ActivityController<MainActivity> main = StartAppTest.launch();
        built.add(main);
        a = main.get();
    }

    @After
    public void stop() {
        for (ActivityController<?> c : built) StartAppTest.close(c);
    }

    /** Binds row pos through the list's adapter and taps it (layout-free: the banner stand-in takes the height). */
    @SuppressWarnings("unchecked")
    static void tap(RecyclerView rv, int pos) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // The holder type comes from getItemViewType, so ad rows get their own holder just as in a
        // real list.
        RecyclerView.ViewHolder vh = ad.createViewHolder(rv, ad.getItemViewType(pos));
        ad.bindViewHolder(vh, pos);
        vh.itemView.performClick();
    }

    <T extends Activity> T open(Activity from, Class<T> cls) {
        // Each call consumes one intent from the queue, so a second open for the same start finds
        // nothing; a missing intent fails the assertion with null.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return build(cls, i);
    }

    <T extends Activity> T build(Class<T> cls, Intent i) {
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        built.add(c);
        return c.get();
    }

    /** The next started activity of a menu item of MainActivity. */
    <T extends Activity> T menu(int id, Class<T> cls) {
        // onOptionsItemSelected returns true for the items MainActivity handles itself.
        assertTrue(a.onOptionsItemSelected(new RoboMenuItem(id)));
        return open(a, cls);
    }

    static int shown(RecyclerView rv) {
        // -1 marks a hidden or adapterless list, so a wait for a count never passes on a list that
        // isn't shown.
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : -1;
    }

    @Test
    public void categoryTapShowsItsGridUnknownShowsNoContentAdsOpensLink() {
        // Tab 4 is the Categories tab, which exists only after the main data has loaded.
        RecyclerView cats = StartAppTest.list(StartAppTest.tab(a, 4));
        tap(cats, 0);
        ActivityCategoryViewer v = open(a, ActivityCategoryViewer.class);
        assertEquals("1", ActivityCategoryViewer.category.id);
        Wait.until("category grid", () -> shown(v.recyclerView) == 3);
        // The grid preference is unset here, which gives 3 columns.
        assertEquals(3, ((GridLayoutManager) v.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, v.noContent.getVisibility());

        // A category with no JSON link and an id the server doesn't know, so its load finds no
        // wallpapers.
        ActivityCategoryViewer.category = new UCategory("999", "Gone", "", "", new ArrayList<>(), "");
        ActivityCategoryViewer u = build(ActivityCategoryViewer.class, null);
        Wait.until("no content", () -> u.noContent.getVisibility() == View.VISIBLE);
        u.tryAgain.performClick();
        assertEquals(View.GONE, u.noContent.getVisibility());
        // Right after the tap the retry shows progress and hides the empty state, before the
        // second load fails too.
        assertEquals(View.VISIBLE, u.progressBar.getVisibility());
        Wait.until("no content again", () -> u.noContent.getVisibility() == View.VISIBLE);

        CategoryAdapter ca = (CategoryAdapter) cats.getAdapter();
        int ads = 0;
        while (!ca.list.get(ads).isAds) ads++;
        tap(cats, ads);
        // The ads row opens its link from MainActivity, where the categories list lives.
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://apps.example/more-wallpapers", link.getDataString());
    }

    @Test
    public void gridMenuSwitchesWallpaperTabColumns() {
        RecyclerView home = StartAppTest.list(StartAppTest.tab(a, 0)), fresh = StartAppTest.list(StartAppTest.tab(a, 1));
        // The first press moves from unset to 2 columns, the second to 3; both open wallpaper tabs
        // must follow.
        for (int cols : new int[] {2, 3}) {
            assertTrue(a.onOptionsItemSelected(new RoboMenuItem(R.id.menu_grid)));
            assertEquals(cols, prefloader.LoadPref("grid"));
            Wait.until(cols + " columns", () -> ((GridLayoutManager) home.getLayoutManager()).getSpanCount() == cols
                    && ((GridLayoutManager) fresh.getLayoutManager()).getSpanCount() == cols);
        }
    }

    @Test
    public void wallpaperTabRebuiltBySystemLoadsItsCategoryAgain() {
        ActivityController<FragmentActivity> h = Robolectric.buildActivity(FragmentActivity.class).setup();
        built.add(h);
        UCategory home = new UCategory("-101", "Home", "", Config.homeJsonLink, new ArrayList<>(), "");
        h.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, wallpapersFragment.newInstance(home), "tab").commitNow();
        // Afterwards the fragment must still carry its category and load its 12 wallpapers again.
        h.recreate(); // the system rebuilds the tab through its default constructor
        wallpapersFragment f = (wallpapersFragment) h.get().getSupportFragmentManager().findFragmentByTag("tab");
        assertEquals("-101", f.category.id);
        Wait.until("grid after recreation", () -> shown(StartAppTest.list(f.getView())) == 12);
    }

    @Test
    public void searchShowsMatchesOrNoContent() {
        ActivitySearch s = menu(R.id.menu_search, ActivitySearch.class);
        s.searchInpt.setText("blue");
        s.searchInpt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until("matches", () -> shown(s.recyclerView) == 3);
        for (int i = 0; i < 3; i++)
            assertTrue(ActivitySearch.category.wallpapersLis.get(i).title.toLowerCase().contains("blue"));
        s.searchInpt.setText("volcano");
        s.searchInpt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until("no content", () -> s.noContent.getVisibility() == View.VISIBLE);
        // With no matches the list itself is hidden, not just left empty.
        assertEquals(View.GONE, s.recyclerView.getVisibility());
    }

    @Test
    public void moreAppsListsOtherAppsAndOpensStore() {
        ActivityMoreApps m = menu(R.id.menu_more_apps, ActivityMoreApps.class);
        Wait.until("apps", () -> m.recyclerView.getAdapter() != null);
        AppsAdapter aa = (AppsAdapter) m.recyclerView.getAdapter();
        assertEquals(2, aa.getItemCount());
        for (int i = 0; i < 2; i++) assertNotEquals(a.getPackageName(), aa.list.get(i).packageName);
        // Tapping a row opens a market details intent for that row's package.
        tap(m.recyclerView, 1);
        Intent store = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + aa.list.get(1).packageName, store.getDataString());
    }
}
