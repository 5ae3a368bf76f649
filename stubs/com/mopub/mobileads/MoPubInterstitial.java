/*
 * Stand-in for the MoPub SDK's interstitial (an ad service, not rebuilt): a load completes on the
 * main looper after the call returns, with no network, and show() logs the unit id instead of
 * showing an ad.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    /**
     * The activity is ignored.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public void forceRefresh() {
        load();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike the SDK, no ad is ever dismissed or clicked, so onInterstitialDismissed and
     * onInterstitialClicked are never called.
     */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        Log.i("MoPubInterstitial", "Showing interstitial " + adUnitId);
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        listener = null;
    }
}
