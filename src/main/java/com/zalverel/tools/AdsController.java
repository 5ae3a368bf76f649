/*
 * Shows interstitial ads at a rate set in the settings preferences, through the platform named by
 * "advertising_platform". For "mopub" and "gdfp" each due call builds a fresh ad, loads it and
 * shows it from its load callback. For "admob" one cached ad must be loaded earlier through
 * loadInterstitial, and showInterstial only shows it if it is ready. All state is static and
 * shared across activities.
 */
package com.zalverel.tools;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.zalverel.utils.SettingsUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class AdsController {
	
	/**
	 * Cached AdMob ad, created lazily by getInterstitalAdInstance and loaded by loadInterstitial.
	 */
	public static InterstitialAd interstitalAdInstance = null;

    public static MoPubInterstitial gMopubInter;
    public static PublisherInterstitialAd gGDFSInter;
    
    /**
     * Counts the showInterstial calls made with increase set; it is compared against the
     * configured interval.
     */
    private static int insterstialCounter = 0;
	
	private static InterstitialAd getInterstitalAdInstance(Activity activity) {
		// The unit id is read only when the ad is first created, so a later change to the
		// preference does not reach the cached ad.
		if (interstitalAdInstance == null) {
			//Initializing
			SharedPreferences sharedPreferences = SettingsUtils.getSettingsPreference(activity);
			String unitId = sharedPreferences.getString("android_interstitial_unit_id", "");
			interstitalAdInstance = new InterstitialAd(activity.getApplicationContext());
			interstitalAdInstance.setAdUnitId(unitId);
		}
		return interstitalAdInstance;
	}
		
	/**
	 * Showing the interstial ad
	 */
	public static void showInterstial(Activity activity, boolean increase) {
		// With increase false the counter is unchanged, so the same modulo test repeats; at the
		// start, with the counter at 0, it already passes.
		if (increase) {
			insterstialCounter++;
		} 
		
		SharedPreferences sharedPreferences = SettingsUtils.getSettingsPreference(activity);
		int interval = sharedPreferences.getInt("android_interstitial_interval", 0);
		
		// An interval of 0, the default, turns ads off and also avoids division by zero. Example:
		// with interval 3, calls that raise the counter to 3 and 6 show an ad, and 1, 2, 4 and 5
		// do not.
		if (interval !=0 && insterstialCounter%interval == 0) {
			String advertisingPlatform = sharedPreferences.getString("advertising_platform", "");
            if (advertisingPlatform.equals("mopub") || advertisingPlatform.equals("gdfp")) {
                final String androidUnitId = sharedPreferences.getString("android_interstitial_unit_id", "");
                if (androidUnitId.length() > 0) {
                    if (advertisingPlatform.equals("mopub")) {
                        // Only one MoPub ad is kept; the previous one is destroyed before it is
                        // replaced.
                        if (gMopubInter != null) {
                            gMopubInter.destroy();
                        }
                        gMopubInter = new MoPubInterstitial(activity, androidUnitId);
                        gMopubInter.load();
                        gMopubInter.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

                            @Override
                            public void onInterstitialLoaded(MoPubInterstitial mp) {
                                // The ad is shown as soon as it loads, so it appears right after
                                // the triggering call.
                                if (gMopubInter.isReady()) {
                                    gMopubInter.show();
                                }
                            }

                            @Override
                            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                interstitial.forceRefresh();
                            }

                            @Override
                            public void onInterstitialShown(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialClicked(MoPubInterstitial interstitial) {

                            }

                            @Override
                            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                interstitial.destroy();
                            }
                        });

                    } else {
                        // A new ad object replaces the old one on each due call, and the listener
                        // shows it once the request has loaded.
                        gGDFSInter = new PublisherInterstitialAd(activity.getApplicationContext());
                        gGDFSInter.setAdUnitId(androidUnitId);
                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                        gGDFSInter.setAdListener(new AdListener() {

                            @Override
                            public void onAdLoaded() {
                                try {
                                    gGDFSInter.show();
                                } catch (Exception err) {
                                    Crashlytics.logException(err);
                                    err.printStackTrace();
                                }
                            }
                        });
                        gGDFSInter.loadAd(adRequest);
                    }
                }
            } else if (advertisingPlatform.equals("admob")) {
				// Only a cached ad already loaded by loadInterstitial is shown; nothing is
				// requested here.
				if (interstitalAdInstance != null && interstitalAdInstance.isLoaded()) {
					interstitalAdInstance.show();
				}
            }
		}
	}
	
	/**
	 * Preloads the cached AdMob ad so a later showInterstial can show it at once.
	 */
	public static void loadInterstitial(Activity activity) {
		// We should load interstitial request only if advertising platform is admob
		SharedPreferences sharedPreferences = SettingsUtils.getSettingsPreference(activity);
		String advertisingPlatform = sharedPreferences.getString("advertising_platform", "");
        String unitId = sharedPreferences.getString("android_interstitial_unit_id", "");
        if (advertisingPlatform.equals("admob") && !TextUtils.isEmpty(unitId)) {
            // Skips the request when an ad is already loaded, so repeat calls do not reload it.
            if (!getInterstitalAdInstance(activity).isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                getInterstitalAdInstance(activity).loadAd(adRequest);
            }
        }
	}
}
