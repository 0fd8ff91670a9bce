// Stand-in for the Google Mobile Ads SDK (not served here): no ad is ever served; loads report failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/** A banner view that stays empty: loadAd never gets an ad. */
public class AdView extends FrameLayout {
    private static final String TAG = "AdView(stand-in)";
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        // The library throws IllegalStateException when this or setAdSize is called a second time;
        // here repeated calls just replace the value.
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Asynchronously fails: no ad is served. No listener is attached by the app, so it is only logged. */
    public void loadAd(AdRequest request) {
        final LoadAdError error = new LoadAdError(3,
                "No ad to show (ads stand-in: no ad is ever served).", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(
                () -> Log.d(TAG, "onAdFailedToLoad(" + adUnitId + ", " + adSize + "): " + error));
    }
}
