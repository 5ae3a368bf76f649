/*
 * Forwards a launch to HomepageActivity with all of its extras, so a push's post id, URL and flag
 * reach the home screen; finish() then drops this screen from the back stack.
 */
package com.zalverel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the home screen with this intent's extras (a push's post id and URL).
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent homepage = new Intent(this, HomepageActivity.class);
        Bundle extras = getIntent().getExtras();
        // A plain launcher intent has no extras bundle, so getExtras returns null and nothing is
        // copied.
        if (extras != null) {
            homepage.putExtras(extras);
        }
        startActivity(homepage);
        finish();
    }
}
