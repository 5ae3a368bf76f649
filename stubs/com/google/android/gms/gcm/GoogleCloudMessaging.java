/*
 * Stand-in for Google Play services' GCM client, which is not served here: it reads the type of a
 * message that GCM's RECEIVE broadcast delivered.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * The intent's "message_type" extra; a plain message carries none.
     */
    public String getMessageType(Intent intent) {
        // Any intent is read here, where the GCM client gives null unless it is a RECEIVE
        // broadcast.
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }
}
