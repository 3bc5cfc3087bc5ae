/*
 * Serves as the application object that other classes reach through the static instance, and wires
 * up ads, billing and a few helpers at process start. onCreate stores that instance, configures
 * and starts the Mobile Ads SDK, registers the app-open ad machinery, and connects a Play Billing
 * client whose setup callback refreshes stored purchase flags and cached prices. Purchase state is
 * shared through prefloader keys named after each SKU, and prices through keys made of the SKU
 * plus "price". App-open ads are shown each time the process comes to the foreground, using the
 * activity tracked by the activity lifecycle callbacks.
 */
package com.welneza.art;

import Models.UApi;
import Models.timerStep;

import Utils.prefloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Registered in initAppOpenAd both as the per-activity lifecycle callback and as the process-level
 * observer. It therefore sees which activity is in front and when the whole app returns to the
 * foreground.
 */
public class App extends Application implements
        Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    public static App app;
    private AppOpenAdManager appOpenAdManager;
    /**
     * Last started activity, used as the host for app-open ads when the process comes to the
     * foreground.
     */
    private Activity currentActivity;

    /**
     * Sends a fire-and-forget GET request through Ion, carrying the id, the type and this package
     * name. The response is only logged, and nothing is returned to the caller.
     */
    public void post(String id, int type) {

        String url = "https://wallpaper-backend.example/wallpaper/BeautifulwallpaperNC/api/post.php?id=" + id + "&type=" + type + "&app=" + this.getPackageName();

        Ion.with(this)
                .load(url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("tag1", "post result " + result);
                    }
                });
    }

    /**
     * Returns the instance stored in onCreate, so it is null if called before the application is
     * created.
     */
    public static App c() {
        return app;
    }

    /**
     * Looks up a drawable resource ID by its name in this package; Android returns 0 when no
     * drawable has that name.
     */
    public static int getReources(String name) {

        return c().getResources().getIdentifier(name, "drawable", c().getPackageName());


    }

    private BillingClient billingClient;
    /**
     * Each SKU string also serves as a prefloader key holding "1" or "0" for ownership.
     */
    public static String sku_remove_ads = "one_time_payment";
    public static String sku_monthly_sub = "montly_sub";
    public static String sku_yearly_sub = "yearly_sub";
    public UApi apiInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, because code called below and elsewhere reaches the context through
        // App.app and c().
        App.app = this;

        Ion.getDefault(getApplicationContext()).getConscryptMiddleware().enable(false);

        // Test device IDs are set before MobileAds.initialize so that requests from those devices
        // are served as test ads.
        List<String> testDeviceIds = Arrays.asList("D07EB5489DE4018F42043D5DE0A182C9");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);


        MobileAds.initialize(this);
        // Registers the lifecycle hooks and creates the manager before any activity starts, so
        // onStart can use it.
        initAppOpenAd();


        PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {


                Log.e("billingT", "onPurchasesUpdated " + billingResult.getResponseCode());
                // Only a successful update with a non-null list is processed; other results are
                // just logged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    Log.e("billingT", "purchase was made , thanks");
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);

                        // Only the first SKU of a purchase is used; the placeholder keeps the pref
                        // key non-empty when none is listed.
                        String sku = "no sku found";
                        if (purchase.getSkus().size() > 0) {
                            sku = purchase.getSkus().get(0);
                        }
                        Log.e("billingT", "purchase " + sku);
                        // The flag is saved as soon as the update arrives, before handlePurchase's
                        // asynchronous consume or acknowledge completes.
                        prefloader.SavePref(sku, "1");
                        if (sku.equals(App.sku_remove_ads)) {

                        } else if (sku.equals(App.sku_monthly_sub)) {

                        } else if (sku.equals(App.sku_yearly_sub)) {

                        }
                    }

                }
            }
        };
        // Premium status is set from the flags saved in earlier sessions, before the billing
        // connection confirms anything.
        if (prefloader.LoadPref(App.sku_monthly_sub) + prefloader.LoadPref(App.sku_yearly_sub) + prefloader.LoadPref(App.sku_remove_ads) > 0)
            isPremiumUser = true;
        billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases().build();


        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                // Purchases and prices can be queried only after setup reports OK, so all three
                // queries start here. On any other result nothing is refreshed.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("billingT", "onBillingSetupFinished good");
                    checkIfIapWasMade();
                    getPricesForIAP();
                    getPricesForSub();

                } else {
                    Log.e("billingT", "onBillingSetupFinished not good");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e("billingT", "onBillingServiceDisconnected");
            }
        });
    }


    /**
     * Asks Play for the two subscription SKUs and caches each returned price under the SKU plus
     * "price"; for example, "yearly_sub" is stored under the key "yearly_subprice". Results arrive
     * asynchronously, and on an error the cache keeps its previous values.
     */
    public void getPricesForSub() {


        List<String> skuList = new ArrayList<>();
        skuList.add(sku_yearly_sub);
        skuList.add(sku_monthly_sub);


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        Log.e("billingT", "callInAppRemoveAds");

        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);


        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails s : list) {
                        String sku = s.getSku();
                        String price = s.getPrice();
                        prefloader.SavePref(sku + "price", price);
                        Log.e("billingT", "getPricesForSub " + sku + "  " + price);

                    }

                } else {
                    Log.e("billingT", "getPricesForSub response is not ok or list is null " + list + " " + BillingClient.BillingResponseCode.OK);
                }

            }
        };


// Now query Google Play with SkuDetailsParams
        billingClient.querySkuDetailsAsync(params.build(), listener);


    }

    /**
     * Works like getPricesForSub but for the one-time product, queried with the INAPP type instead
     * of SUBS.
     */
    public void getPricesForIAP() {


        List<String> skuList = new ArrayList<>();
        skuList.add(sku_remove_ads);


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        Log.e("billingT", "callInAppRemoveAds");

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);


        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                    for (SkuDetails s : list) {
                        String sku = s.getSku();
                        String price = s.getPrice();
                        prefloader.SavePref(sku + "price", price);
                        Log.e("billingT", "getPricesForIAP " + sku + "  " + price);

                    }

                } else {
                    Log.e("billingT", "getPricesForIAP response is not ok or list is null " + list + " " + BillingClient.BillingResponseCode.OK);
                }

            }
        };


// Now query Google Play with SkuDetailsParams
        billingClient.querySkuDetailsAsync(params.build(), listener);


    }


    /**
     * Set to true from stored flags in onCreate or by a found purchase; nothing in this class sets
     * it back to false.
     */
    public boolean isPremiumUser = false;

    /**
     * Synchronously reads the INAPP purchases held by the billing client, so it runs only after a
     * successful setup. All three flags are reset to "0" first, then the first SKU of each
     * returned purchase is set to "1". A purchase whose state is 1 also marks the user as premium.
     */
    void checkIfIapWasMade() {
        Log.e("billingT", "checkIfIapWasMade");
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = result.getPurchasesList();
        prefloader.SavePref(sku_monthly_sub, "0");
        prefloader.SavePref(sku_yearly_sub, "0");
        prefloader.SavePref(sku_remove_ads, "0");
        if (purchases.size() > 0) {
            Log.e("billingT", "purchases found");
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseState() == 1) {
                    isPremiumUser = true;

                }
                String sku = "not sku found";
                if (purchase.getSkus().size() > 0) {
                    sku = purchase.getSkus().get(0);
                }
                Log.e("billingT", "purchase found " + sku + "  " + purchase.getPurchaseState());
                prefloader.SavePref(sku, "1");
                if (sku.equals(App.sku_remove_ads)) {

                } else if (sku.equals(App.sku_monthly_sub)) {

                } else if (sku.equals(App.sku_yearly_sub)) {

                }
            }
        } else {
            Log.e("billingT", "no purchase found");

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before other code loads classes, so that classes in
        // secondary dex files can be found.
        MultiDex.install(this);
    }

    /**
     * If the service has no running instance, the minutes are passed through the "timer" pref and
     * the service is started. Otherwise the running instance is updated directly.
     */
    public void startTimer(timerStep step) {


        if (myTimerService.service == null) {
            prefloader.SavePref("timer", step.minutes + "");
            startService(new Intent(this, myTimerService.class));
        } else
            myTimerService.service.setTimer(step.minutes);

    }

    /**
     * The one-time product is consumed rather than acknowledged so that it can be bought again.
     * Other purchases are acknowledged once, when purchased and not yet acknowledged. A successful
     * consume or acknowledge broadcasts the "restart" action.
     */
    private void handlePurchase(Purchase purchase) {
        String sku = "not sku found";
        if (purchase.getSkus().size() > 0) {
            sku = purchase.getSkus().get(0);
        }
        if (sku.equals(App.sku_remove_ads)) {
            //if iap is for remove ads we need to consume it and give user a chance to buy it again
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            Log.e("billingT", "consuming remove ads purchase");
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        Log.e("billingT", "remove ads purchase consumed");
                        sendBroadcasr("restart");
                    }
                }
            };

            billingClient.consumeAsync(consumeParams, listener);
            return;
        }

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Handle the success of the acknowledge operation.
                                    Log.e("billingT", "sub purchase aknowleged");
                                    sendBroadcasr("restart");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Broadcasts through the application context, so no activity is needed.
     */
    public static void sendBroadcasr(Intent intent) {

        App.c().sendBroadcast(intent);

    }

    /**
     * Builds an Intent holding only the action, for example "restart" from handlePurchase.
     */
    public static void sendBroadcasr(String action) {

        Intent i = new Intent();
        i.setAction(action);
        App.c().sendBroadcast(i);

    }


    public void callInSubMonthly(Activity activity) {
        callInSub(activity, App.sku_monthly_sub);
    }

    public void callInSubYearly(Activity activity) {
        callInSub(activity, App.sku_yearly_sub);
    }

    /**
     * Fetches the subscription's details first, because the billing flow is built from a
     * SkuDetails object, and then launches the purchase screen from the response. The launch's
     * result code is not acted on; the outcome arrives through purchaseUpdateListener.
     */
    public void callInSub(Activity activity, String sku) {


        List<String> skuList = new ArrayList<>();
        skuList.add(sku);


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        Log.e("billingT", "callInAppRemoveAds");

        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);


        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {

                Log.e("billingT", "callInAppRemoveAds response");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                    Log.e("billingT", "callInAppRemoveAds response is ok list is not null " + skuDetailsList.size());
                    for (SkuDetails skuDetails : skuDetailsList) {


                        Log.e("billingT", "found product " + skuDetails.getSku() + " price is " + skuDetails.getPrice());

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        BillingResult response = billingClient.launchBillingFlow(activity, billingFlowParams);
                        response.getResponseCode();
                    }
                } else {
                    Log.e("billingT", "callInAppRemoveAds response is not ok or list is null " + skuDetailsList + " " + BillingClient.BillingResponseCode.OK);
                }

                Log.e("billingT", "onSkuDetailsResponse " + billingResult.getResponseCode());
            }
        };


// Now query Google Play with SkuDetailsParams
        billingClient.querySkuDetailsAsync(params.build(), listener);

    }


    /**
     * Follows the same pattern as callInSub for the one-time product, but also checks that each
     * returned SKU matches before launching.
     */
    public void callInOneTimeSub(Activity activity) {


        List<String> skuList = new ArrayList<>();
        skuList.add(sku_remove_ads);


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        Log.e("billingT", "callInAppRemoveAds");

        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);


        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {

                Log.e("billingT", "callInAppRemoveAds response");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {

                    Log.e("billingT", "callInAppRemoveAds response is ok list is not null " + skuDetailsList.size());
                    for (SkuDetails skuDetails : skuDetailsList) {
                        String skuId = skuDetails.getSku();

                        Log.e("billingT", "found product " + skuId + " price is " + skuDetails.getPrice());
                        if (sku_remove_ads.equals(skuId)) {


                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();
                            BillingResult response = billingClient.launchBillingFlow(activity, billingFlowParams);
                            response.getResponseCode();
                        }
                    }
                } else {
                    Log.e("billingT", "callInAppRemoveAds response is not ok or list is null " + skuDetailsList + " " + BillingClient.BillingResponseCode.OK);
                }

                Log.e("billingT", "onSkuDetailsResponse " + billingResult.getResponseCode());
            }
        };


// Now query Google Play with SkuDetailsParams
        billingClient.querySkuDetailsAsync(params.build(), listener);

    }

    void initAppOpenAd() {
        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        Log.e("tag66" , "onStart");
        appOpenAdManager.showAdIfAvailable(currentActivity);

    }

    /**
     * Interface definition for a callback to be invoked when an app open ad is complete.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Lets a screen show the app-open ad itself and continue in the listener once the ad is done
     * or unavailable.
     */
    public void showAdIfAvailable(final Activity activity, OnShowAdCompleteListener listener) {
        appOpenAdManager.showAdIfAvailable(activity, listener);
    }

    /**
     * Keeps at most one loaded app-open ad, plus flags that stop overlapping loads and overlapping
     * shows.
     */
    private class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";

        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        /**
         * Time in milliseconds of the last successful load, used to expire the cached ad.
         */
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        private void loadAd(Context context) {
            // Returns early while a load is pending or a fresh ad is cached, so repeated
            // foreground events don't stack requests.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;

            AdRequest request = new AdRequest.Builder().build();
            AppOpenAd.load(context, getString(R.string.admob_app_open_id), request,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();

                            Log.d(LOG_TAG, "onAdLoaded.");

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError)
                        {
                            // After a failure nothing retries until the next show attempt calls
                            // loadAd.
                            isLoadingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.getMessage());

                        }
                    });

        }


        /**
         * Example for 4 hours: the limit is 3600000 × 4 = 14400000 ms, so an ad loaded 15000000 ms
         * ago counts as expired.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours)
        {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }


        private boolean isAdAvailable()
        {
            // A loaded ad older than four hours counts as unavailable, so the next show attempt
            // loads a replacement instead.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Variant with a no-op listener, used by onStart.
         */
        private void showAdIfAvailable(final Activity activity) {
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {
                        @Override
                        public void onShowAdComplete()
                        {

                        }
                    });
        }
        private void showAdIfAvailable(final Activity activity,
                                       final OnShowAdCompleteListener onShowAdCompleteListener)
        {
            if (isShowingAd)
            {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }

            // When no ad is ready, the listener runs right away so the caller isn't held up, and a
            // load starts for the next foreground event.
            if (!isAdAvailable())
            {
                Log.d(LOG_TAG, "The app open ad is not ready yet.");
                onShowAdCompleteListener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            Log.d(LOG_TAG, "Will show ad.");

            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // After a dismissal or a failure the ad is dropped and a new one is
                            // requested.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d(LOG_TAG, "onAdDismissedFullScreenContent.");

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());

                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                        }
                    });
            // Set before show so that onActivityStarted, which fires for the ad's own activity,
            // does not replace currentActivity.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("tag66" , "activity created " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e("tag66" , "onActivityStarted " + activity.getLocalClassName());
        // Skipped while an app-open ad is showing, so the host stays the app's own activity rather
        // than the ad's.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("tag66" , "onActivityResumed " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("tag66" , "onActivityStopped " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("tag66" , "onActivityPaused " + activity.getLocalClassName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.e("tag66" , "onActivitySaveInstanceState " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e("tag66" , "onActivityDestroyed " + activity.getLocalClassName());
    }
}
