/*
 * Thin wrapper over SharedPreferences.getBoolean that returns defValue when the key was never
 * stored.
 */
package com.zalverel.tools;

import android.content.SharedPreferences;

public class CommonFunctions {

    public static boolean getBooleanPreference(SharedPreferences settings, String key, boolean defValue) {
        return settings.getBoolean(key, defValue);
    }
}
