package com.telbero.android.lib.controller.tracking.events;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.tracking.events.model.TrackingEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Records what the commands do. Each event is logged and posted on {@link AppSession#eventBus},
 * where subscribers (analytics, tests) receive it as a {@link TrackingEvent}.
 */
public final class EventTracker {

    private static final String logTag = "EventTracker";

    private EventTracker() {
    }

    /**
     * Records the given event.
     *
     * @param event name and metadata of the event
     */
    public static void track(TrackingEvent event) {
        AppLogger.info(logTag, "track " + event);
        // Events tracked before the session set up its bus are only logged.
        if (AppSession.eventBus != null) {
            AppSession.eventBus.post(event);
        }
    }

    /**
     * Records a replacePage.
     *
     * @param src         the page put in place
     * @param title       its title
     * @param previewSrc  its preview src
     * @param isSwiping   whether the page comes in by swiping, as passed to the page event
     * @param fromWebView src of the calling web view
     */
    public static void track(String src, String title, String previewSrc, boolean isSwiping, String fromWebView) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("src", src);
        data.put("title", title);
        data.put("previewSrc", previewSrc);
        data.put("isSwiping", isSwiping);
        data.put("fromWebView", fromWebView);
        track(new TrackingEvent("replacePage", data));
    }

    /**
     * Records an openPage.
     *
     * @param src         the page opened
     * @param title       its title
     * @param previewSrc  its preview src
     * @param targetTab   the tab it opens on
     * @param fromWebView src of the calling web view
     */
    public static void track(String src, String title, String previewSrc, String targetTab, String fromWebView) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("src", src);
        data.put("title", title);
        data.put("previewSrc", previewSrc);
        data.put("targetTab", targetTab);
        data.put("fromWebView", fromWebView);
        track(new TrackingEvent("openPage", data));
    }

    /**
     * Records a setPage.
     *
     * @param pageId      id of the page cached
     * @param baseUrl     its base url
     * @param maxAge      its max age as received, may be null
     * @param cacheOnly   whether the page is kept out of the history
     * @param fromWebView src of the calling web view
     */
    public static void track(String pageId, String baseUrl, Double maxAge, boolean cacheOnly, String fromWebView) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("pageId", pageId);
        data.put("baseUrl", baseUrl);
        data.put("maxAge", maxAge);
        data.put("cacheOnly", cacheOnly);
        data.put("fromWebView", fromWebView);
        track(new TrackingEvent("setPage", data));
    }

    /**
     * Records an openScanner.
     *
     * @param src         the page of the scanner
     * @param modes       the recognition modes asked for, may be null
     * @param fromWebView src of the calling web view
     */
    public static void track(String src, Map<String, Object> modes, String fromWebView) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("src", src);
        data.put("modes", modes);
        data.put("fromWebView", fromWebView);
        track(new TrackingEvent("openScanner", data));
    }
}
