/*
 * Readdresses each received GCM broadcast to GcmIntentService by explicit component and starts it
 * with a wake lock, which stays held until the service completes the wakeful intent. GcmPushTest
 * checks that the lock is held after receiving and released after handling.
 */
package com.zalverel.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Hands each GCM message to {@link GcmIntentService}, holding a wake lock until the service
 * releases it.
 */
public class Receiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The component is set on the received intent itself, so its extras (message, post_id,
        // url) reach the service unchanged.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        startWakefulService(context, intent.setComponent(service));
        setResultCode(Activity.RESULT_OK);
    }
}
