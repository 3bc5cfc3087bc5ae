/*
 * Keyword search screen for wallpapers. The user types in the field and presses the keyboard's
 * search action. loadData hides the keyboard, shows a spinner and queries the search endpoint with
 * the keyword and a fixed app identifier, then parses the reply with UCategory.parseText. A
 * non-empty result replaces the static category and is shown in a three-column grid. A request
 * error, a failed parse or an empty list shows the no-content view, and the placeholder view stays
 * hidden after the first search.
 */
package com.welneza.art;

import Adapters.WallpaperAdapter;

import Models.UCategory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welneza.art.ui.bassActivity;

import java.util.ArrayList;

public class ActivitySearch extends bassActivity {
    /**
     * Reset on every onCreate to an empty "Search" category with id "-100", then replaced by each
     * successful search.
     */
    public static UCategory category;
    WallpaperAdapter adapter;
    RecyclerView recyclerView;
    ImageView close,more;
    EditText searchInpt;
    View placeHolder,progressBar,noContent,tryAgain;
    SwipeRefreshLayout refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        category =new UCategory("-100","Search","","",new ArrayList<>(),"");
        close=findViewById(R.id.close);
        searchInpt=findViewById(R.id.searchInpt);
        recyclerView=findViewById(R.id.recyclerView);
        placeHolder=findViewById(R.id.placeHolder);
        progressBar=findViewById(R.id.progressBar);
        refresh=findViewById(R.id.refresh);
        // Pull-to-refresh is switched off; a new search happens only through the keyboard action.
        refresh.setEnabled(false);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        noContent=findViewById(R.id.noContent);
        tryAgain=findViewById(R.id.tryAgain);
        // On opening, the spinner, grid and no-content view are hidden, leaving the placeholder
        // shown.
        noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        searchInpt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a query, and the field text is sent as is, empty
                // included. Other actions return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(searchInpt.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // The grid is made visible again, but with no adapter set it shows nothing until the first
        // search.
        recyclerView.setVisibility(View.VISIBLE);
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the field takes focus and the soft keyboard is asked for,
        // so typing can start at once.
        searchInpt.requestFocus();
        InputMethodManager imgr = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(searchInpt, InputMethodManager.SHOW_IMPLICIT);
    }


    void start()
    {
    }
    /**
     * Hands the adapter's full list and its first item to WallpaperListViewer through static
     * fields; it needs an adapter whose list has at least one item.
     */
    private void openSlideShow()
    {
        Intent intent=new Intent(this, WallpaperListViewer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        WallpaperListViewer.wallpapers=adapter.list;
        WallpaperListViewer.currentWallpaper=adapter.list.get(0);
        startActivity(intent);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void loadData(String keyword) {
        // The keyboard is closed before the request so the spinner and results are not covered.
        hideKeyboard();
        progressBar.setVisibility(View.VISIBLE);
        noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);
Log.e("tag3","searching for "+keyword);
        // addQuery encodes the keyword and app identifier as URL query parameters; noCache() makes
        // every search reach the server.
        Ion.with(this).load("https://wallpapers-api.example/api/search.php")
                .addQuery("keyword", keyword)
                .addQuery("app", "com.beautiful.wallpapers.best.hdwallpapers.nature.backgrounds.beach")
                .noCache()
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                // Success needs both no exception and a non-null body; a request error goes
                // straight to the no-content view without a toast.
                if (e==null&&result != null)
                {
                    UCategory parsed = UCategory.parseText(result);
                    if(parsed!=null&&parsed.wallpapersLis.size()>0) {
                        category = parsed;
                        showCategory(category);
                    }
                    else
                    {
                        // A parse that gives null or an empty list, including a search with no
                        // matches, shows this toast before the no-content view.
                        Toast.makeText(ActivitySearch.this, "faild to parse data", Toast.LENGTH_SHORT).show();

                        showNoContent();
                    }
                    return;
                }

                showNoContent();
            }
        });
    }
    /**
     * Shows only the no-content view and also hides the placeholder.
     */
    private void showNoContent()
    {
        progressBar.setVisibility(View.GONE);
        noContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);

    }
    /**
     * Like showNoContent but leaves the placeholder's visibility unchanged.
     */
    void failToGetData()
    {
        progressBar.setVisibility(View.GONE);
        noContent.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

    }
    /**
     * Each result builds a new adapter and a new three-column grid manager, replacing the previous
     * search's results.
     */
    private void showCategory(UCategory category) {
        Log.e("tag1","showing result "+category.title);
        progressBar.setVisibility(View.GONE);
        noContent.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        placeHolder.setVisibility(View.GONE);
        adapter = new WallpaperAdapter(category.wallpapersLis, this);
        GridLayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(ActivitySearch.this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.progressBar).setVisibility(View.GONE);
    }

}
