package com.telbero.android.lib.controller.logger.lifecycle.logs;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.logger.lifecycle.LifecycleEvent;

/**
 * Leaves lifecycle crumbs in the log while the app starts: SGActivityAbstract records one in
 * onCreate and one when the splash screen is hidden.
 */
public final class LifecycleLogger
{
    private final static String TAG = LifecycleLogger.class.getSimpleName();

    private LifecycleLogger()
    {
    }

    /**
     * Logs an APP_START crumb with the current time in milliseconds. It goes to the event bus and,
     * while debugging is on, to the remote log viewer.
     */
    public static void record()
    {
        AppLogger.info(TAG, LifecycleEvent.LifecycleEventType.APP_START + " crumb at " + System.currentTimeMillis(), true);
    }
}
