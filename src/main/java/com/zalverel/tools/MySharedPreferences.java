/*
 * Reads two user switches from the app's settings store. Push is on by default when never set, and
 * the comments count is off by default. The instance method reuses the store it was built with;
 * the static one looks the store up on every call.
 */
package com.zalverel.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalverel.utils.SettingsUtils;

/**
 * Reads the user's choices from the app's settings store.
 */
public class MySharedPreferences {

    private final SharedPreferences settings;

    public MySharedPreferences(Context context) {
        settings = SettingsUtils.getSettingsPreference(context);
    }

    public boolean getPreferencesPush() {
        // GcmPushTest turns this key off to check that a message then posts no notification.
        return settings.getBoolean("enable_push", true);
    }

    public static boolean willShowCommentsCount(Context context) {
        return CommonFunctions.getBooleanPreference(
                SettingsUtils.getSettingsPreference(context), "show_comments_count", false);
    }
}
