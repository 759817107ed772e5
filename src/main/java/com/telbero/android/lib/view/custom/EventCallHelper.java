package com.telbero.android.lib.view.custom;

import com.telbero.android.lib.controller.logger.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends events to the page of an {@link SGWebView} by calling its function
 * {@value #eventFunction}(name, data), when the page defines it. Events sent before the page
 * finished loading wait until it has, or until {@link #dispatchPendingEvents()}.
 */
public class EventCallHelper {

    /**
     * Name of the page's function that receives the events.
     */
    public static final String eventFunction = "sgEvent";

    public String logTag = getClass().getSimpleName();

    private final SGWebView webView;

    EventCallHelper(final SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Sends the event to the page.
     *
     * @param eventName name of the event
     * @param data      data of the event: a JSONArray, a JSONObject, a String or null
     */
    public void sendEvent(final String eventName, final Object data) {
        final String dataJs = data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data);
        AppLogger.verbose(this.logTag, "send event: " + eventName + " to SGWebView with id " + this.webView.getWebViewIdentifier());
        this.webView.getJavascriptCallHelper().call("window." + eventFunction + " && window." + eventFunction
                + "(" + JSONObject.quote(eventName) + ", " + dataJs + ");");
    }

    /**
     * Sends the events waiting for the page to load now.
     */
    public void dispatchPendingEvents() {
        this.webView.getJavascriptCallHelper().flush();
    }

    /**
     * Sends the location as the event "getLocationResponse" with success, longitude, latitude and
     * accuracy.
     */
    public void sendLocationEvent(final boolean success, final double longitude, final double latitude, final float accuracy) {
        final JSONObject data = new JSONObject();
        try {
            data.put("success", success);
            data.put("longitude", longitude);
            data.put("latitude", latitude);
            data.put("accuracy", accuracy);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        sendEvent("getLocationResponse", data);
    }

    /**
     * Sends the permission states as the event "getAppPermissionsResponse".
     *
     * @param permissions permission name to its state
     */
    public void sendAppPermissions(final JSONObject permissions) {
        sendEvent("getAppPermissionsResponse", permissions);
    }
}
