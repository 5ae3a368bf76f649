/*
 * Keeps the created Application in a static field so static helpers such as SettingsUtils can
 * reach a Context; getInstance returns null until onCreate has run.
 */
package com.zalverel.application;

import android.app.Application;

/**
 * The application object, reachable from code that has no Context of its own.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
