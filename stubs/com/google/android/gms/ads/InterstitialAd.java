/*
 * Stand-in for the Google Mobile Ads SDK's interstitial (an ad service, not rebuilt): a load
 * completes on the main looper after the call returns, with no network, and show() logs the unit id
 * instead of showing an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    /**
     * The context is ignored.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Ignores the request and, unlike the SDK, loads even with no ad unit id set.
     */
    public void loadAd(AdRequest request) {
        load();
    }

    protected void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /**
     * Calls no listener, where the SDK reports the ad opening.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            Log.i(getClass().getSimpleName(), "Showing interstitial " + adUnitId);
        }
    }
}
