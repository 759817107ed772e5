package com.facebook.internal;

import android.util.Log;

import com.facebook.t;

/**
 * Stand-in for the Facebook SDK's logger (obfuscated names as the app calls them): it logs what it
 * is handed.
 */
public final class w {

    private w() {
    }

    /**
     * log
     */
    public static void a(t behavior, String tag, String message) {
        Log.i(tag, behavior + ": " + message);
    }
}
