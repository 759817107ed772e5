package com.telbero.android.lib.controller.request;

import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands the api's answers to data requests to the pages that sent them.
 */
public final class DataResponseHandler {

    public String logTag = getClass().getSimpleName();

    /**
     * Sends the response as the event "dataResponse" to the page whose web view id starts the
     * serial. The event carries the page's own serial, the status, the body and its content type.
     *
     * @param serial      the serial of the request, "&lt;web view id&gt;:&lt;serial of the page&gt;"
     * @param status      the status of the response
     * @param body        the body of the response, may be null
     * @param contentType the content type of the body, may be null
     */
    public void handleResponse(String serial, int status, String body, String contentType) {
        int separator = serial == null ? -1 : serial.lastIndexOf(':');
        if (separator < 0) {
            AppLogger.warning(logTag, "handleResponse: no web view id in serial " + serial);
            return;
        }
        String webViewId = serial.substring(0, separator);
        SGWebView webView = findWebView(AppSession.getActivity(), webViewId);
        if (webView == null) {
            AppLogger.warning(logTag, "handleResponse: no SGWebView with id " + webViewId + " for serial " + serial);
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("serial", serial.substring(separator + 1));
            data.put("status", status);
            data.put("body", body);
            data.put("bodyContentType", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.getEventCallHelper().sendEvent("dataResponse", data);
    }

    /**
     * Looks for the web view among all web views of the activity (shown or not, registered for
     * events or not), then among the views of the activity's window.
     */
    private SGWebView findWebView(SGActivityAbstract activity, String webViewId) {
        if (activity == null) {
            return null;
        }
        for (SGWebView webView : activity.appController.webViewController.getWebViews()) {
            if (webViewId.equals(webView.getUniqueIdAsString())) {
                return webView;
            }
        }
        return findWebView(activity.getWindow().getDecorView(), webViewId);
    }

    private SGWebView findWebView(View view, String webViewId) {
        if (view instanceof SGWebView && webViewId.equals(((SGWebView) view).getUniqueIdAsString())) {
            return (SGWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SGWebView found = findWebView(group.getChildAt(i), webViewId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
