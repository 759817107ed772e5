package com.telbero.android.lib.controller.monitoring;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts resource monitors and hands them the resource loads of the pages. Started monitors wait
 * on {@link #monitors} until stopMonitoringResources takes the newest one.
 */
public class ResourceMonitorController {

    /**
     * started monitors not stopped yet, the newest on top
     */
    public final Stack<ResourceMonitor> monitors = new Stack<ResourceMonitor>();

    /**
     * monitors recording loads: started, and not completed yet
     */
    final List<ResourceMonitor> watching = new CopyOnWriteArrayList<ResourceMonitor>();

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();

    private int count;

    /**
     * startMonitoringResources: starts a monitor recording the page loads that start from now on.
     *
     * @param webView the calling page, may be null
     * @return the new monitor
     */
    public ResourceMonitor startMonitoring(final SGWebView webView) {
        this.count++;
        final ResourceMonitor monitor = new ResourceMonitor(this, String.valueOf(this.count), webView);
        this.monitors.push(monitor);
        this.watching.add(monitor);
        AppLogger.info(this.logTag, "StartMonitoringResources for monitor: " + monitor.identifier);
        return monitor;
    }

    /**
     * To be called when a page starts loading a resource: every watching monitor records it.
     */
    public void resourceLoadStarted(final SGWebView webView, final String url) {
        for (ResourceMonitor monitor : this.watching) {
            monitor.resourceLoadStarted(url);
        }
    }

    /**
     * To be called when a page finished loading a resource, or failed to.
     */
    public void resourceLoadFinished(final SGWebView webView, final String url) {
        for (ResourceMonitor monitor : this.watching) {
            monitor.resourceLoadFinished(url);
        }
    }
}
