// Plain stand-in for the ads SDK (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view: the banner never loads. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null)
            adListener.onAdFailedToLoad(new LoadAdError());
    }
}
