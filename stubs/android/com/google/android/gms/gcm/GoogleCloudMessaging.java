package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging: registration needs no service. The registration id is made
 * from the sender ids and the device (its ANDROID_ID): "senderId:androidId".
 */
public final class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        final String device = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.join(",", senderIds) + ":" + device;
    }
}
