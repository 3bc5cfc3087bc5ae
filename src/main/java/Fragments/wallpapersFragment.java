/*
 * Shows a category's wallpapers in a grid, or the saved favorites when the category id is "-105".
 * newInstance stores the category in a field, and its id, title and JSON path in the arguments, so
 * onCreate can rebuild it after re-creation. showData reads the column count from preferences,
 * then binds the existing list, starts a remote load through UApi when the list is empty, or hands
 * off to showFavorite. While the fragment is resumed, a "grid" broadcast re-runs showData. Its
 * receiver is registered in onResume and unregistered in onPause, so the two calls must stay
 * paired.
 */
package Fragments;

import Adapters.WallpaperAdapter;

import Interfaces.UCallback;

import Models.UApi;
import Models.UCategory;
import Models.UWallpaper;

import Utils.FileUtils;
import Utils.prefloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welneza.art.R;

import java.util.ArrayList;
import java.util.List;

public class wallpapersFragment extends baseFragment
{


    View parent;
    RecyclerView recyclerView;
    GridLayoutManager gd;
    SwipeRefreshLayout swipeRefreshLayout;
    WallpaperAdapter adapter;
    public UCategory category;
    /**
     * Set in onCreateView for the favorites category; it makes onViewCreated skip showData, so
     * favorites are built in onResume instead.
     */
    boolean isFavorite = false;

    public static wallpapersFragment newInstance(UCategory category)
    {
        wallpapersFragment fragmentFirst = new wallpapersFragment();
        fragmentFirst.category = category;
        // Kept in the arguments, so a fragment that the system rebuilds loads its category again.
        Bundle args = new Bundle();
        args.putString("id", category.id);
        args.putString("title", category.title);
        args.putString("json_link", category.jsonFilePath);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (category == null && args != null)
            category = new UCategory(args.getString("id"), args.getString("title"), "", args.getString("json_link"), new ArrayList<>(), "");
    }

    @Override
    public void shuffle() {
        super.shuffle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(category != null) {
            // Favorites get their own layout, which must contain placeHolder as well as
            // recyclerView and refresh.
            if (category.id.equals("-105")) {
                isFavorite = true;
                return inflater.inflate(R.layout.favorite_fragment_view, container, false);
            } else {
                return inflater.inflate(R.layout.main_fragment_layout, container, false);
            }
        }
        return inflater.inflate(R.layout.main_fragment_layout,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.parent = view;
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.refresh);
        swipeRefreshLayout.setEnabled(false);
        if(!isFavorite)
        showData();
    }

    private void showData()
    {
        int grid = prefloader.LoadPref("grid");
        // A stored 0 falls back to 3 columns, while a stored 2 gives a two-column grid.
        if(grid == 0)
            grid = 3;
        gd = new GridLayoutManager(getActivity(), grid);
        if(category == null)
            return;
        else if(category.id.equals("-105")) {
            showFavorite();
            return;
        }

        if(category == null || category.wallpapersLis == null)
        {
            // A missing list closes the host activity instead of showing an empty grid.
            if(getActivity()!=null)
                getActivity().finish();
            return;
        }
        // An empty list starts a load, and on success that load calls showData again with the
        // fetched data.
        if(this.category.wallpapersLis.size() == 0)
            loadData();
        else
        {
            // The adapter gets a copy, so later changes to category.wallpapersLis do not reach it
            // until showData runs again.
            List<UWallpaper> adapterData = new ArrayList<>();
            adapterData.addAll(this.category.wallpapersLis);
            recyclerView.setLayoutManager(gd);
            this.adapter = new WallpaperAdapter(adapterData, getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    private void showFavorite()
    {

        int grid = prefloader.LoadPref("grid");
        if(grid == 0)
            grid = 3;

        List<UWallpaper> adapterData = new ArrayList<>();
        // FileUtils.init supplies the favorites; an empty result shows placeHolder and hides the
        // grid.
        adapterData.addAll(FileUtils.init());

        if(adapterData.size() == 0)
        {
            parent.findViewById(R.id.placeHolder).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {

            parent.findViewById(R.id.placeHolder).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            gd = new GridLayoutManager(getActivity(), grid);
            recyclerView.setLayoutManager(gd);
            this.adapter = new WallpaperAdapter(adapterData, getActivity());
            recyclerView.setAdapter(adapter);
        }
    }

    private void loadData()
    {
        swipeRefreshLayout.setRefreshing(true);
        // The request is kept in api so onDestroy can detach its callback while it is pending;
        // both outcomes clear it and stop the spinner.
        api = new UApi().loadCat(category, new UCallback() {
            @Override
            public void onDataReady(Object result) {
                api = null;
                swipeRefreshLayout.setRefreshing(false);
                showData();
            }

            @Override
            public void onFaild(int code) {
                api = null;
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getContext(),"faild to get category data",Toast.LENGTH_SHORT).show();
            }
        });
    }

    //region activity callbacks
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(api != null){
            // Nulling the callback detaches this fragment from a load still in flight.
            api.callback = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favorites are rebuilt on every resume, so the grid reflects the current FileUtils.init
        // result.
        if(isFavorite)
            showData();
        IntentFilter filter = new IntentFilter("grid");
        // A new receiver is created on each resume, and a "grid" broadcast rebuilds the grid with
        // the column count stored at that time.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showData();
            }
        };
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This must match the registration in onResume, because unregistering a receiver that is
        // not registered throws.
        getActivity().unregisterReceiver(receiver);
    }
    UApi api;
    BroadcastReceiver receiver;

    public void reloadData()
    {
        loadData();
    }
    //endregion
}
