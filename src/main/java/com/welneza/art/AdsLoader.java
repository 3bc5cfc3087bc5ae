/*
 * Loads and hands out AdMob interstitial and native ads through shared static state, using the
 * app-wide context from App. init starts both loads. showInter counts calls and shows a cached
 * interstitial only once the count reaches Config.interstitialInterval, then reloads after a
 * dismissal or a failed show. getNativeAd either returns the cached native ad or parks one
 * callback, which loadNative's listener runs when the ad arrives. The loading flags stop duplicate
 * requests, and destroy releases the native ad.
 */
package com.welneza.art;

import Config.Config;

import Interfaces.IRun;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdsLoader {

    static IRun onNativeLoaded;
    private static InterstitialAd mInterstitialAd;
    private static NativeAd nativeAd;
    /**
     * Counts showInter calls since the last dismissed interstitial; it is compared against
     * Config.interstitialInterval.
     */
    static int interstitialCalls = 0;
    static IRun nativeCallback;
    static boolean nativeLoading = false;
    static boolean interLoading = false;
    static boolean nativeLoaded = false;

    public static void init() {


        // Starting the counter at 100 lets the first showInter call pass the interval check, as
        // long as the configured interval is at most 101.
        AdsLoader.interstitialCalls = 100;
        loadNative();
        loadInter();

    }

    public static void destroy() {


        if (nativeAd != null) {
            nativeLoaded = false;
            nativeLoading = false;
            nativeCallback = null;
            nativeAd.destroy();
            nativeAd = null;
        }
        onNativeLoaded = null;
        nativeLoading = false;
    }

    public static void showInter(Activity activity, final IRun callback) {

        // Example with an interval of 5: after a dismissal resets the count to 0, calls one to
        // four raise it to 1 through 4 and skip. The fifth call makes it 5 and shows the ad.
        interstitialCalls++;

        if (interstitialCalls < Config.interstitialInterval) {
            //если до следующего показа небольше 5 действий то ничего не показываем
            if(mInterstitialAd == null && !interLoading)
            loadInter();
            // The callback still runs, with null, so callers continue their flow whether or not an
            // ad appears.
            if (callback != null)
                callback.run(null);
            return;
        }


        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();

                    // Only a dismissal restarts the count; a failed show leaves it high, so the
                    // next call tries again.
                    interstitialCalls = 0;
                    mInterstitialAd = null;
                    if (callback != null)
                        callback.run(null);
                    loadInter();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    if (callback != null)
                        callback.run(null);
                    loadInter();

                }

            });
            mInterstitialAd.show(activity);
        } else {
            if (callback != null)
                callback.run(null);

        }

        // While a shown ad is still on screen, mInterstitialAd is non-null, so this reloads only
        // when no ad was cached.
        if(mInterstitialAd == null && !interLoading)
            loadInter();

    }

    public static void loadInter() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Set before the asynchronous request so that showInter does not start a second load while
        // this one is pending.
        interLoading = true;
        InterstitialAd.load(App.app, App.c().getString(R.string.admob_interstitial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                mInterstitialAd = interstitialAd;
                interLoading = false;
                Log.e("tag1", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("tag1", loadAdError.toString());
                interLoading = false;
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Only one waiting callback is kept, so a second call during the same load replaces the first.
     * Once a load has failed, a later call gets null immediately.
     */
    public static void getNativeAd(IRun callback) {
        // While the first native ad is still loading, the callback waits for it in loadNative.
        if (nativeAd == null && nativeLoading)
            nativeCallback = callback;
        else if (callback != null)
            callback.run(nativeAd);
    }


    public static void loadNative() {

        AdLoader.Builder builder = new AdLoader.Builder(App.c(), App.c().getString(R.string.admob_native_id));
        nativeLoading = true;
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd natAd) {
                nativeLoading = false;
                nativeLoaded = true;
                // A newer native ad replaces the cached one, so the previous ad is destroyed
                // before its reference is dropped.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = natAd;
                if (nativeCallback != null)
                    nativeCallback.run(nativeAd);
                // Clearing it makes sure the parked callback runs at most once per load.
                nativeCallback = null;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the parked callback stays set, and it is run by the next successful
                // load.
                nativeLoading = false;
                nativeLoaded = false;
            }
        });

// The AdLoader used to load ads
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
