package com.telbero.android.lib.controller.monitoring;

import java.util.TimerTask;

/**
 * The timeout of a stopped {@link ResourceMonitor}: finishes it even with resource loads pending.
 * The activity schedules it on a {@link java.util.Timer}.
 */
public class ResourceMonitorTimeoutTask extends TimerTask {

    private final ResourceMonitor monitor;

    public ResourceMonitorTimeoutTask(final ResourceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        this.monitor.timedOut = true;
        this.monitor.finish();
    }
}
