// Plain stand-in for the ads SDK (no ad server here).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError() {
        super("No ad server here: no ad was loaded");
    }
}
