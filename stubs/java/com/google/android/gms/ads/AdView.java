// Plain stand-in for the ads SDK (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view of no size, as a banner is before an ad loads: here none ever loads. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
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

    public void destroy() {
        adListener = null;
    }
}
