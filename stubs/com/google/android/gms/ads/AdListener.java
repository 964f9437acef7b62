// Stands in for Google Mobile Ads' AdListener (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * Ad events; subclasses override what they need. With the stand-in ads no event ever comes.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}
