package com.telbero.android.lib.controller.tracking.events.model;

import java.util.Map;

/**
 * An event recorded by {@link com.telbero.android.lib.controller.tracking.events.EventTracker}: the
 * name of what happened (mostly a command name) and its metadata, such as src, targetTab and
 * fromWebView.
 */
public class TrackingEvent {

    /**
     * Name of the event.
     */
    public final String name;

    /**
     * Metadata of the event; values may be null.
     */
    public final Map<String, Object> data;

    public TrackingEvent(String name, Map<String, Object> data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return name + " " + data;
    }
}
