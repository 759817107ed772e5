package com.telbero.android.lib.controller.monitoring;

import android.os.Handler;
import android.os.Looper;

import com.telbero.android.lib.controller.cmdhandler.SGCommandHandler;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records the loads of the pages that start loading after startMonitoringResources, until it
 * completes. Once it is finished (stopped), its onCompletion commands run on the UI
 * thread as soon as no resource load is pending, or at the timeout, and only once.
 */
public class ResourceMonitor {

    /**
     * id of the monitor
     */
    public final String identifier;

    /**
     * the page that started and stopped the monitor, for which its commands run
     */
    public SGWebView webView;

    /**
     * the onCompletion commands, set when the monitor is stopped
     */
    public List<Map<String, Object>> onCompletionCommands;

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();

    /**
     * urls whose load started and has not finished
     */
    public final Set<String> pendingResources = new HashSet<String>();

    /**
     * urls whose load finished, in order
     */
    public final List<String> loadedResources = new ArrayList<String>();

    /**
     * set by the timeout task: the commands run even with loads pending
     */
    volatile boolean timedOut;

    private final ResourceMonitorController controller;

    private boolean stopped;

    private boolean completed;

    public ResourceMonitor(final ResourceMonitorController controller, final String identifier, final SGWebView webView) {
        this.controller = controller;
        this.identifier = identifier;
        this.webView = webView;
    }

    public synchronized void resourceLoadStarted(final String url) {
        if (!this.completed) {
            this.pendingResources.add(url);
        }
    }

    public synchronized void resourceLoadFinished(final String url) {
        this.pendingResources.remove(url);
        this.loadedResources.add(url);
        if (this.stopped && this.pendingResources.isEmpty()) {
            this.complete();
        }
    }

    /**
     * Stops the monitor: the commands run now if no load is pending or the timeout passed, else
     * when the last pending load finishes or at the timeout.
     */
    public synchronized void finish() {
        this.stopped = true;
        if (this.timedOut || this.pendingResources.isEmpty()) {
            this.complete();
        }
    }

    private void complete() {
        if (this.completed) {
            return;
        }
        this.completed = true;
        this.controller.watching.remove(this);
        AppLogger.verbose(this.logTag, "monitor " + this.identifier + " completed, loaded: " + this.loadedResources.size()
                + ", pending: " + this.pendingResources.size());

        final List<Map<String, Object>> commands = this.onCompletionCommands;
        final SGWebView commandWebView = this.webView;
        if (commands == null) {
            return;
        }
        // a lambda, not an anonymous class (see the class comment)
        final Runnable perform = () -> SGCommandHandler.getInstance().performCommands(commands, commandWebView);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            perform.run();
        } else {
            new Handler(Looper.getMainLooper()).post(perform);
        }
    }
}
