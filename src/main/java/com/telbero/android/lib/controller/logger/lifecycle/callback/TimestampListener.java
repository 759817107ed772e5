package com.telbero.android.lib.controller.logger.lifecycle.callback;

/**
 * Callback for a single timestamp value given in milliseconds.
 */
public interface TimestampListener
{

    /**
     * Receives a timestamp
     * @param timestampMs the timestamp
     */
    void onTimestamp(long timestampMs);
}
