// Stands in for Google Mobile Ads' AdView (play-services-ads, not served here): a banner that shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty banner: loading an ad does nothing, so the view stays blank. It keeps the name of
 * the last call it had (loadAd, resume, pause or destroy) in {@link #state}, for the host to see.
 */
public class AdView extends FrameLayout {

    public String state;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        state = "loadAd";
    }

    public void resume() {
        state = "resume";
    }

    public void pause() {
        state = "pause";
    }

    public void destroy() {
        state = "destroy";
    }
}
