/*
 * Checks when AdsController shows an interstitial for each advertising_platform value, judged by
 * the log lines written under each ad class's tag. The settings come from useAds, and each show
 * call is followed by idling the main looper so pending loads complete. The controller's static
 * counter and AdMob ad are reset before every test, so earlier tests cannot change the result.
 */
package com.zalverel.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zalverel.TestSite;
import com.zalverel.utils.SettingsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsControllerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** AdsController keeps its count and AdMob ad in static fields, which outlive a test. */
    @Before
    public void countFromZero() throws Exception {
        // The counter is private, so reflection sets it to 0; clearing interstitalAdInstance stops
        // an AdMob ad loaded in an earlier test from being shown.
        Field counter = AdsController.class.getDeclaredField("insterstialCounter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
        AdsController.interstitalAdInstance = null;
    }

    @Test
    public void homeScreenShowsTheAdOnEverySecondOpening() throws Exception {
        TestSite.useTestSite();
        // Interval 2 with one show call per HomepageActivity.onCreate: the first opening shows
        // nothing and the second shows the ad.
        useAds("mopub", 2, "mopub-unit");
        TestSite.openHomepage(new Intent());
        assertFalse(shown("MoPubInterstitial", "mopub-unit"));
        TestSite.openHomepage(new Intent());
        assertTrue(shown("MoPubInterstitial", "mopub-unit"));
    }

    @Test
    public void gdfpShowsAndAdmobShowsOnlyAnAdLoadedBefore() {
        // GDFP shows on the first call without any earlier load; interval 1 makes every call
        // qualify.
        useAds("gdfp", 1, "gdfp-unit");
        AdsController.showInterstial(activity, true);
        assertTrue(shown("PublisherInterstitialAd", "gdfp-unit"));

        useAds("admob", 1, "admob-unit");
        // AdMob shows nothing when no ad was loaded first; after loadInterstitial and an idle that
        // lets the load finish, the next call shows it.
        AdsController.showInterstial(activity, true);
        assertFalse(shown("InterstitialAd", "admob-unit"));
        AdsController.loadInterstitial(activity);
        shadowOf(Looper.getMainLooper()).idle();
        AdsController.showInterstial(activity, true);
        assertTrue(shown("InterstitialAd", "admob-unit"));
    }

    @Test
    public void noIntervalOrNoUnitIdShowsNone() {
        // Neither interval 0 nor an empty unit id may show anything. Every message contains "", so
        // this one assertion requires that no log was written under the tag by either call.
        useAds("mopub", 0, "mopub-unit");
        AdsController.showInterstial(activity, true);
        useAds("mopub", 1, "");
        AdsController.showInterstial(activity, true);
        assertFalse(shown("MoPubInterstitial", ""));
    }

    private void useAds(String platform, int interval, String unitId) {
        SettingsUtils.getSettingsPreference(activity).edit()
                .putString("advertising_platform", platform)
                .putInt("android_interstitial_interval", interval)
                .putString("android_interstitial_unit_id", unitId).commit();
    }

    /** Whether a stand-in ad logged that it showed this unit, once pending loads have completed. */
    private static boolean shown(String tag, String unitId) {
        // Idling first lets pending loads and shows run before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Logs accumulate during a test, so once a unit has been shown this stays true; that is
        // why each assertFalse comes before the call that should show.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(unitId));
    }
}
