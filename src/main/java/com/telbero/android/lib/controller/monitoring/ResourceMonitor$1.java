package com.telbero.android.lib.controller.monitoring;

import java.util.TimerTask;

/**
 * The timeout of a stopped {@link ResourceMonitor}: finishes it even with resource loads pending.
 * The activity builds it by this name and schedules it on a {@link java.util.Timer}.
 */
public class ResourceMonitor$1 extends TimerTask {

    private final ResourceMonitor monitor;

    public ResourceMonitor$1(final ResourceMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        this.monitor.timedOut = true;
        this.monitor.finish();
    }
}
