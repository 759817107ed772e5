package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook's in-app notifications manager (obfuscated names as the app calls them):
 * a push is a Facebook card push when its extras carry "fb_push_card"; presenting one logs it.
 */
public final class a_2 {

    private static final String TAG = "NotificationsManager";

    private a_2() {
    }

    /**
     * canPresentCard
     */
    public static boolean a(Bundle extras) {
        return extras.containsKey("fb_push_card");
    }

    /**
     * presentCard
     */
    public static void a(Activity activity, Bundle extras) {
        Log.i(TAG, "presentCard on " + activity + ": " + extras);
    }
}
