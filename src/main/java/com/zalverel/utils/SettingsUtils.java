/*
 * Every setting lives in one private SharedPreferences file, "ZalverelPreferences". The getters
 * without a Context parameter go through BaseApplication.getInstance, so they work only after
 * Application.onCreate has run.
 */
package com.zalverel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ml.q8daily.R;
import com.zalverel.application.BaseApplication;

/**
 * The app's one settings store, "ZalverelPreferences".
 */
public class SettingsUtils {

    public static SharedPreferences getSettingsPreference(Context context) {
        return context.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The site's address without a trailing slash, e.g. http://localhost:8080.
     */
    public static String getRootUrl() {
        BaseApplication application = BaseApplication.getInstance();
        // A stored root_url overrides the built-in R.string.root_url; TestSite writes it so the
        // app fetches from the local server.
        return getSettingsPreference(application).getString("root_url",
                application.getString(R.string.root_url));
    }

    /**
     * "date" shows dates alone, "datetime" dates with times.
     */
    public static String getDateType() {
        // When never set this is "date"; ListPostsAdapterTest switches it to "datetime".
        return getSettingsPreference(BaseApplication.getInstance()).getString("date_type", "date");
    }
}
