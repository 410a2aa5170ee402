/*
 * Stand-in for the AppLovin MAX banner (an ad service, not rebuilt here): a plain view that shows
 * no ad and logs what it is asked to do.
 */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class MaxAdView extends View {

    private static final String TAG = "MaxAdView";
    private final String adUnitId;

    public MaxAdView(final String adUnitId, final Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId);
    }

    public void startAutoRefresh() {
        Log.d(TAG, "startAutoRefresh " + adUnitId);
    }
}
