// Plain stand-in for the ads SDK (no ad server here).
package com.google.android.gms.ads;

import android.content.Context;

/** Nothing to set up without an ad server. */
public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
