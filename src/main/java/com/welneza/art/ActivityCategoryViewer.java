/*
 * Shows the wallpapers of one category in a three-column grid. The caller hands the category in
 * through the static field `category` before starting the screen, and the screen closes at once if
 * it is null. start() reuses a wallpaper list already held by the category, or else fetches the
 * list from the web API with Ion and parses it with UCategory.parseText. A non-empty parse
 * replaces the static category and builds the grid. A request error, a failed parse or an empty
 * list shows the no-content view, whose try-again button calls start() again.
 */
package com.welneza.art;

import Adapters.WallpaperAdapter;

import Models.UCategory;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welneza.art.ui.bassActivity;

public class ActivityCategoryViewer extends bassActivity {
    /**
     * Read in onCreate and start(); after a successful fetch it is overwritten with the parsed
     * category, so a later visit with the same object skips the network request.
     */
    public static UCategory category;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    ImageView close;
    TextView title;
    View progressBar,noContent,tryAgain;
    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_viewer);
        // The check runs after the layout is set but before any view is used, so a missing
        // category closes the screen without touching a view.
        if(category==null)
        {
            finish();
            return;
        }
        title=findViewById(R.id.title);

        close=findViewById(R.id.close);
        title.setText(category.title);
        recyclerView=findViewById(R.id.recyclerView);
        progressBar=findViewById(R.id.progressBar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        noContent=findViewById(R.id.noContent);
        tryAgain=findViewById(R.id.tryAgain);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                start();
            }
        });

        // start() runs before the refresh layout is looked up; pull-to-refresh is then switched
        // off, so reloading happens only through try-again.
        start();
        swipeRefreshLayout=findViewById(R.id.refresh);
        swipeRefreshLayout.setEnabled(false);

        // For category id "-105" the empty-state text is replaced with a favorites message.
        if(category.id.equals("-105"))
        {
            TextView v=findViewById(R.id.textView4);
            v.setText("Your favorites will appear here");
        }
    }

    void start()
    {
        // A null or empty list means nothing is cached yet, so a request is made; otherwise the
        // held list is shown with no request.
        if (category.wallpapersLis == null || category.wallpapersLis.size() == 0) {
            loadData();
        } else {
            showCategory(category);
        }
    }
    /**
     * Hands the adapter's full list and its first item to WallpaperListViewer through static
     * fields; it needs an adapter whose list has at least one item, or get(0) throws.
     */
    private void openSlideShow()
    {
        Intent intent=new Intent(this, WallpaperListViewer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WallpaperListViewer.wallpapers=adapter.list;
        WallpaperListViewer.currentWallpaper=adapter.list.get(0);
        startActivity(intent);
    }
    private void loadData() {

        // While loading only the spinner is visible; both the grid and the no-content view are
        // hidden.
        progressBar.setVisibility(View.VISIBLE);
        noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        Log.e("tag3","link https://wallpapers-api.example/api/getCat.php?cat=" + category.id);
        // noCache() makes Ion skip its response cache, so every load asks the server again.
        Ion.with(this).load("https://wallpapers-api.example/api/getCat.php?cat=" + category.id).noCache().asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Success needs both no exception and a non-null body; a parse that gives null or
                // an empty list is handled like a failed request.
                if (e==null&&result != null)
                {
                    UCategory parsed = UCategory.parseText(result);
                    if(parsed!=null&&parsed.wallpapersLis.size()>0) {
                        category = parsed;
                        showCategory(category);
                    }
                    else
                    {
                        Log.e("tag2","failed to parse data "+result);
                        failToGetData();
                    }
                    return;
                }
                if(e!=null)
                {
                    Log.e("tag2","failed to get data "+e.getMessage());
                    e.printStackTrace();
                }else
                {
                    Log.e("tag2","failed to get data probably result is null "+result);
                }
                failToGetData();
            }
        });
    }
    void failToGetData()
    {
        progressBar.setVisibility(View.GONE);
        noContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
    /**
     * Each call builds a new adapter and a new three-column grid manager over the given category's
     * list and switches the views to show the grid.
     */
    private void showCategory(UCategory category) {
        progressBar.setVisibility(View.GONE);
        noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter = new WallpaperAdapter(category.wallpapersLis, this);
        GridLayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(ActivityCategoryViewer.this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }
}
