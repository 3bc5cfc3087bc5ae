/*
 * Builds the main screen as a pager of tabs: four wallpaper tabs are created in onCreate, and a
 * fifth, Categories, is appended when the main JSON arrives and parses. Tab titles and fragments
 * live in two parallel lists that addTab keeps aligned and the pager adapter reads by position.
 * The options menu saves the grid and dark-mode preferences, opens other screens or starts
 * purchases. A static reference to the live instance is kept from onCreate until onDestroy.
 */
package com.welneza.art;

import Config.Config;

import Fragments.categoriesFragment;
import Fragments.wallpapersFragment;

import Interfaces.IRun;

import Models.UCatList;
import Models.UCategory;

import Utils.Uscreen;
import Utils.prefloader;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welneza.art.ui.bassActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Launcher: wallpaper tabs (home, new, hot), the favourites tab, and a categories tab once the
 * main data has loaded, with the options menu.
 */
public class MainActivity extends bassActivity {
    /**
     * onDestroy clears this only while it still points at the same instance, so an instance that
     * has already taken its place keeps the reference.
     */
    public static MainActivity activity;
    final List<String> titles = new ArrayList<>();
    final List<Fragment> fragments = new ArrayList<>();
    FragmentPagerAdapter adapter;
    ViewPager viewPager;

    {
        // An instance initializer sets this before onCreate or any other lifecycle method runs.
        hasActionBar = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved state: a recreate() (dark mode) builds fresh tabs, the ones that fragments
        // holds, and loads the categories tab again.
        super.onCreate(null);
        activity = this;
        Uscreen.Init(this);
        AdsLoader.init();
        setContentView(R.layout.activity_main);

        // Positions follow the order of these calls: Home 0, New 1, Hot 2, Favorites 3, so
        // Categories lands at 4 when it is added.
        addTab("Home", wallpapersFragment.newInstance(new UCategory("-101", "Home", "", Config.homeJsonLink, new ArrayList<>(), "")));
        addTab("New", wallpapersFragment.newInstance(new UCategory("-102", "New", "", Config.newJsonLink, new ArrayList<>(), "")));
        addTab("Hot", wallpapersFragment.newInstance(new UCategory("-103", "Hot", "", Config.hotJsonLink, new ArrayList<>(), "")));
        addTab("Favorites", wallpapersFragment.newInstance(new UCategory("-105", "Favorites", "", "", new ArrayList<>(), "")));

        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        // Called only after the adapter is set, since the reply handler calls notifyDataSetChanged
        // on it.
        loadCategories();
    }

    void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    /**
     * The categories tab is added last, so the tabs before it keep their positions.
     */
    private void loadCategories() {
        Ion.with(this).load(Config.mainJsonLink).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // On a failed request the categories tab is simply left out; nothing retries until
                // the activity is created again.
                if (e != null || result == null) {
                    Log.e("tag1", "failed to get main data " + (e != null ? e.getMessage() : "null result"));
                    return;
                }
                try {
                    UCatList catList = UCatList.parseItem(new JSONObject(result));
                    if (catList == null)
                        return;
                    addTab("Categories", categoriesFragment.newInstance(catList));
                    // Without this the pager would not learn that its count grew from 4 to 5.
                    adapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("tag1", "error while parsing main data " + ex.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            startActivity(new Intent(this, ActivitySearch.class));
        } else if (id == R.id.menu_more_apps) {
            startActivity(new Intent(this, ActivityMoreApps.class));
        } else if (id == R.id.menu_auto_change) {
            WallpaperListViewer.showTimerDialog(this);
        } else if (id == R.id.menu_grid) {
            // Unset (0) shows 3 columns, so anything but 2 switches to 2.
            prefloader.SavePref("grid", prefloader.LoadPref("grid") == 2 ? "3" : "2");
            // Open wallpaper tabs switch their column count on this broadcast, as the grid test
            // checks.
            App.sendBroadcasr("grid");
        } else if (id == R.id.menu_dark_mode) {
            // Stores the opposite of the current mode, for example "1" when dark mode is off, and
            // recreate then applies it.
            prefloader.SavePref("darkMode", darkModeEnabled() ? "0" : "1");
            recreate();
        } else if (id == R.id.menu_remove_ads) {
            App.c().callInOneTimeSub(this);
        } else if (id == R.id.menu_monthly) {
            App.c().callInSubMonthly(this);
        } else if (id == R.id.menu_yearly) {
            App.c().callInSubYearly(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        // Each item handled above reports true; any other falls through to the superclass.
        return true;
    }

    /**
     * Counts as an interstitial action (AdsLoader shows an ad when one is due) and then starts i.
     */
    public void showInterstitial(final Intent i) {
        AdsLoader.showInter(this, new IRun() {
            @Override
            public void run(Object data) {
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ad resources are released with each destroyed instance, including one ended by recreate.
        AdsLoader.destroy();
        if (activity == this)
            activity = null;
    }
}
