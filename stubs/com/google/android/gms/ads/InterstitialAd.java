// Stands in for Google Mobile Ads' pre-v20 InterstitialAd (play-services-ads, not served here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never loads: isLoaded() is always false, so callers go straight on and
 * never show it.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Real one turns true after loading.
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    /** Never reached: nothing is ever loaded. */
    public void show() {
    }
}
