/*
 * Stand-in for the Google Mobile Ads SDK's publisher interstitial (an ad service, not rebuilt): it
 * loads and shows as the InterstitialAd stand-in does.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    /**
     * The request's contents are ignored.
     */
    public void loadAd(PublisherAdRequest request) {
        load();
    }
}
