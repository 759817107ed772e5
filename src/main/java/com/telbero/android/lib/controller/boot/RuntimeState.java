package com.telbero.android.lib.controller.boot;

import com.telbero.android.lib.controller.logger.AppLogger;

/**
 * The runtime state that a later bootApp resets. Nothing in the app keeps values in it yet, so a
 * reset only leaves a log line.
 */
public final class RuntimeState {

    public final String logTag = getClass().getSimpleName();

    public void reset() {
        AppLogger.info(logTag, "runtime state reset");
    }
}
