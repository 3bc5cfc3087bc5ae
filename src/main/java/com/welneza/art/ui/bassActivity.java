/*
 * A base activity that picks a light or dark theme from the "darkMode" preference during onCreate.
 * It also attaches an adaptive AdMob banner after every setContentView call. loadBanner looks for
 * a FrameLayout with id adView, adds a fresh AdView to it, and waits for the first global layout
 * pass so that the container's width is known. loadBannerNow then sizes the banner from that width
 * and requests an ad.
 */
package com.welneza.art.ui;

import Utils.prefloader;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.welneza.art.R;

public class bassActivity extends AppCompatActivity {
    /**
     * setup reads these flags during onCreate, so a subclass must set them in its field
     * initializers or constructor. full takes precedence over hasActionBar.
     */
    public  boolean hasActionBar = false;
    public  boolean full = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setup();

    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setup();
    }
    /**
     * True only when the stored "darkMode" value is 1.
     */
    public boolean darkModeEnabled(){
        return prefloader.LoadPref("darkMode")==1;
    }

    protected AdView mAdView;
    private FrameLayout adContainerView;
    private boolean initialLayoutComplete = false;
    protected void loadBanner() {
        Log.e("tag121","loadBanner called ");

        adContainerView = findViewById(R.id.adView);
        // A layout without an adView container gets no banner.
        if (adContainerView==null){
            Log.e("tag121","loadBanner blocked because adView is null");
            return;
        }
        // Every setContentView call creates a new AdView, so mAdView always refers to the latest
        // one, and onDestroy destroys only that one.
        mAdView = new AdView(this);
        // A new layout's banner waits for its own first layout pass.
        initialLayoutComplete = false;

        adContainerView.addView(mAdView);
        Log.e("tag121","loadBanner passed 2");
        // The listener is never removed, so it also runs on later layout passes; the flag lets
        // only the first pass request an ad.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Only request the banner on the first layout pass.
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;

                    Log.e("tag121","addOnGlobalLayoutListener passed calling  loaBannerNow");
                    loadBannerNow();
                }else {
                    Log.e("tag121","addOnGlobalLayoutListener was alreadyInitiated");

                }
            }
        });
    }
    private void loadBannerNow() {
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        // Apply the ad size to the view and assign an AdListener.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only once an ad has actually loaded.
                mAdView.setVisibility(View.VISIBLE);
                Log.e("tag121","banner loaded ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("tag121","banner failed  "+loadAdError.getMessage());
            }


        });
        Log.e("tag121","loading banner now is working");
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        final Rect bounds;
        int adWidth ;
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.R){
            bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
        }else {
            DisplayMetrics outMetrics = new DisplayMetrics() ;
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
            bounds= new Rect(0,0,outMetrics.widthPixels,outMetrics.heightPixels);
        }

        // This is the container width in pixels. It is 0 before the container has been laid out,
        // and the window width is used in that case.
        float adWidthPixels = adContainerView.getWidth() ;


        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = bounds.width();
        }
        // Get the screen's density scale
        final float density = getResources().getDisplayMetrics().density;
        // Convert the ad's width from pixels to DP
        adWidth = (int) (adWidthPixels / density);

        // The ad width is converted to dp first: a 1080 px container at density 2.75 gives
        // (int)(1080 / 2.75) = 392 dp. The SDK then returns an anchored adaptive size for that
        // width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }
    @Override
    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Each overload calls loadBanner only after the layout is set, so findViewById can find
        // the adView container.
        loadBanner();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        loadBanner();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        loadBanner();
    }
    private void setup(){
        // With dark mode off, full false and hasActionBar true, R.style.light is applied. Dark
        // mode uses the matching AppTheme styles.
        if (!darkModeEnabled()){
            if (full){
                setTheme(R.style.light_NoActionBar_full);
            }else if (hasActionBar){
                setTheme(R.style.light);

            }else {
                setTheme(R.style.light_NoActionBar);
            }
        }else {
            if(full){
                setTheme(R.style.AppTheme_NoActionBar_full);
            }else if (hasActionBar){
                setTheme(R.style.AppTheme);
            }else {
                setTheme(R.style.AppTheme_NoActionBar);
            }
        }
    }
}
