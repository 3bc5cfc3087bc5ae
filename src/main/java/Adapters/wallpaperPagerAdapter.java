/*
 * Serves one fragment per wallpaper to the pager; the state adapter builds each page on demand
 * through getItem, and a null list gives no pages.
 */
package Adapters;

import Fragments.wallpaperItemFragment;

import Models.UWallpaper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One wallpaperItemFragment per wallpaper of the list.
 */
public class wallpaperPagerAdapter extends FragmentStatePagerAdapter {
    List<UWallpaper> list;

    public wallpaperPagerAdapter(FragmentManager fm, List<UWallpaper> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment on each call, built from the wallpaper at that position.
        return wallpaperItemFragment.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        if (list == null)
            return 0;
        else
            return list.size();
    }
}
