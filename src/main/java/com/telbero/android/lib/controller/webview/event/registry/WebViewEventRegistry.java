package com.telbero.android.lib.controller.webview.event.registry;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The web views registered for each event type (registerEvents). An event is sent to the pages
 * registered for it and to no other.
 */
public class WebViewEventRegistry {

    public String logTag = getClass().getSimpleName();

    /**
     * Event type to the web views registered for it.
     */
    public final Map<String, List<SGWebView>> registeredWebViews = new HashMap<String, List<SGWebView>>();

    /**
     * Sends the event to every web view registered for its type.
     *
     * @param eventType the event type
     * @param params    parameters of the event
     */
    public void dispatchEvent(final String eventType, final JSONArray params) {
        final List<SGWebView> webViews = this.registeredWebViews.get(eventType);
        if (webViews == null || webViews.isEmpty()) {
            AppLogger.verbose(this.logTag, "no SGWebView registered for event: " + eventType);
            return;
        }
        // a copy, so a page may register while the event is sent
        for (SGWebView webView : new ArrayList<SGWebView>(webViews)) {
            AppLogger.verbose(this.logTag, "send event: " + eventType + " to SGWebView with id " + webView.getWebViewIdentifier());
            webView.getEventCallHelper().sendEvent(eventType, params);
        }
    }

    /**
     * @return true if a web view is registered for the event type
     */
    public boolean isRegistered(final String eventType) {
        final List<SGWebView> webViews = this.registeredWebViews.get(eventType);
        return webViews != null && !webViews.isEmpty();
    }

    /**
     * Removes the web view from every event type it was registered for.
     */
    public void remove(final SGWebView webView) {
        for (List<SGWebView> webViews : this.registeredWebViews.values()) {
            webViews.remove(webView);
        }
    }

    /**
     * Same as {@link #dispatchEvent(String, JSONArray)}.
     */
    public void invoke(final String eventType, final JSONArray params) {
        dispatchEvent(eventType, params);
    }
}
