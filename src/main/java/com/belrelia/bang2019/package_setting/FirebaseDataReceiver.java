/*
 * Copies three extras from each received broadcast into static fields, overwriting the previous
 * message. A broadcast without extras leaves the old values in place.
 */
package com.belrelia.bang2019.package_setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the push messages of the event and keeps the title, text and type of the last one,
 * which the launch screen reads when the app is opened from the message.
 */
public class FirebaseDataReceiver extends BroadcastReceiver {

    public static String title_st;
    public static String body_st;
    public static String type_st;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        // When "title" or "body" is absent, Bundle.getString returns the value under the fallback
        // key. type has no fallback and becomes null when it is missing.
        title_st = extras.getString("title", extras.getString("gcm.notification.title"));
        body_st = extras.getString("body", extras.getString("gcm.notification.body"));
        type_st = extras.getString("type");
    }
}
