package com.facebook.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app events logger (obfuscated names as the app calls them): it
 * logs what it is handed.
 */
public final class g {

    /**
     * The logger's tag.
     */
    public static String a = "AppEventsLogger";

    /**
     * setPushNotificationsRegistrationId
     */
    public static void a(String registrationId) {
        Log.i(a, "setPushNotificationsRegistrationId: " + registrationId);
    }

    /**
     * newLogger
     */
    public static g a(Context context) {
        return new g();
    }

    /**
     * logEvent
     */
    public void a(String eventName, Bundle parameters) {
        Log.i(a, "logEvent: " + eventName + " " + parameters);
    }
}
