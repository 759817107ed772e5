package com.facebook.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook's in-app notifications manager: a push is a Facebook card push when its
 * extras carry "fb_push_card"; presenting one logs it.
 */
public final class NotificationsManager {

    private static final String TAG = "NotificationsManager";

    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle extras) {
        return extras.containsKey("fb_push_card");
    }

    public static void presentCard(Activity activity, Bundle extras) {
        Log.i(TAG, "presentCard on " + activity + ": " + extras);
    }
}
