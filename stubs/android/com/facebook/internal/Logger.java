package com.facebook.internal;

import android.util.Log;

import com.facebook.LoggingBehavior;

/**
 * Stand-in for the Facebook SDK's logger: it logs what it is handed.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(LoggingBehavior behavior, String tag, String message) {
        Log.i(tag, behavior + ": " + message);
    }
}
