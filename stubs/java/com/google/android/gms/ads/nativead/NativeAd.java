// Plain stand-in for the ads SDK (no ad server here).
package com.google.android.gms.ads.nativead;

/** Never created here: no native ad loads without an ad server. */
public class NativeAd {
    private NativeAd() {
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
