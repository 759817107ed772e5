package com.telbero.android.lib.controller.cmdhandler;

import com.google.gson.Gson;
import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.tracking.events.model.TrackingEvent;
import com.telbero.android.lib.controller.tracking.events.EventTracker;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Command handler implementation for version 1.1 commands.
 */
public class SGCommandHandler_1_1 extends SGCommandHandler_1_0 {

    /**
     * getSimpleName() is resolved on the runtime class, so on an SGCommandHandler_3_0 instance the
     * warnings logged from these methods carry that subclass name.
     */
    private String TAG = this.getClass().getSimpleName();

    @Override
    public Object clearCache_spec(final String version) {
        // Double-brace initialisation builds a fresh anonymous HashMap subclass on every call, so
        // no spec instance is shared between callers.
        return new HashMap<String, Object>() {{
            put("+keys", List.class);
        }};
    }

    @Override
    public void clearCache(final String version, Map<String, Object> params, SGWebView sgWebView) {
        // keys may be absent and then stays null; it is passed unchanged both into the tracking
        // metadata and to the cache clear.
        List<String> keys = (List<String>) params.get("keys");
        // sgWebView is null when the command did not come from a web view; the source URL is then
        // recorded as null.
        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;

        Map<String, Object> metaData = new HashMap<>();
        metaData.put("keys", keys);
        metaData.put("fromWebView", sourceWebViewURL);
        // Track clearCache
        EventTracker.track(new TrackingEvent("clearCache", metaData));

        // Inform the activity to clear the cache of the given web view.
        AppSession.getActivity().clearWebViewCache(sgWebView, keys, null);
    }

    @Override
    public Object stopMonitoringResources_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("onCompletion", List.class);
            put("+timeout", Double.class);
        }};
    }

    @Override
    public void stopMonitoringResources(final String version, Map<String, Object> params, SGWebView sgWebView) {
        List<Map<String, Object>> onCompletionCmdList = (List) params.get("onCompletion");
        // An absent timeout defaults to 0. A value present in any type other than Double throws
        // ClassCastException here.
        Double timeout = params.get("timeout") != null ? (Double) params.get("timeout") : 0d;

        // Without an onCompletion list nothing is stopped, and only a warning is logged.
        if (onCompletionCmdList != null) {
            AppSession.getActivity().stopMonitoringResources(sgWebView, onCompletionCmdList, timeout);
        }
        else {
            AppLogger.warning(TAG, "The command 'stopMonitoringResources' is not valid");
        }
    }

    /**
     * Specification of performCommandsAfterDelay command call.
     *
     * @param version command version
     */
    public Object performCommandsAfterDelay_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("cmds", List.class);
            put("delay", Double.class);
        }};
    }

    /**
     * Implementation of command performCommandsAfterDelay.
     *
     * @param params       Map with param to performCommandsAfterDelay
     * @param sgWebView The webView where the call was initiated
     */
    public void performCommandsAfterDelay(final String version, Map<String, Object> params, SGWebView sgWebView) {
        // Both cmds and delay are required. The list is read through a raw cast, and its elements
        // are not checked.
        List<Map<String, Object>> commandCollection = (List) params.get("cmds");
        Double delayInSeconds = (Double) params.get("delay");

        // If either parameter is missing, nothing is scheduled.
        if (commandCollection == null || delayInSeconds == null) {
            AppLogger.warning(TAG, "The command 'performCommandsAfterDelay' is not valid.");
            return;
        }

        // The delay is handed on in seconds as received, with no conversion.
        AppSession.getActivity().performCommandsAfterDelay(sgWebView, commandCollection, delayInSeconds);
    }

    public Object setConnectionLossMonitoringEnabled_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("enabled", Integer.class);
        }};
    }

    /**
     * This only logs a warning, and params are ignored.
     */
    public void setConnectionLossMonitoringEnabled(final String version, Map<String, Object> params, SGWebView sgWebView) {
        AppLogger.warning(TAG, "There is no implementation for command 'setConnectionLossMonitoringEnabled' in this version.");
    }

    public Object terminateApp_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("sendLog", Integer.class);
        }};
    }

    /**
     * This only logs a warning, and params are ignored; the app is not terminated.
     */
    public void terminateApp(final String version, Map<String, Object> params, SGWebView sgWebView) {
        AppLogger.warning(TAG, "There is no implementation for command 'terminateApp' in this version.");
    }

    /**
     * Specification of command cleanTab.
     *
     * @param version   command version
     */
    public Object cleanTab_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("+targetTab", String.class);
        }};
    }

    /**
     * Implementation of command cleanTab.
     *
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    public void cleanTab(final String version, Map<String, Object> params, SGWebView sgWebView) {
        // targetTab is optional and may be null; it goes to cleanTab unchanged.
        String targetTab = (String) params.get("targetTab");

        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("targetTab", targetTab);
        metaData.put("fromWebView", sourceWebViewURL);
        // The event is tracked before the tab is cleaned, so it is recorded even if cleaning fails
        // afterwards.
        EventTracker.track(new TrackingEvent("cleanTab", metaData));

        AppSession.getActivity().navigationStackController.cleanTab(sgWebView, targetTab);
    }

    /**
     * Specification of command showTab.
     *
     * @param version   command version
     */
    @Override
    public Object showTab_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("targetTab", String.class);
            put("+transition", String.class);
            put("+speedFactor", Integer.class);
        }};
    }

    /**
     * Implementation of command showTab.
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    @Override
    public void showTab(final String version, Map<String, Object> params, SGWebView sgWebView) {
        String targetTab = (String) params.get("targetTab");
        String transition = (String) params.get("transition");
        Double speedFactor = (Double) params.get("speedFactor");

        // The speed factor is forwarded as text: 2.0 becomes "2.0", and an absent value stays
        // null.
        String speedFactorString = speedFactor != null ? speedFactor.toString() : null;

        // Validation happens before tracking, so a showTab without a target is never tracked.
        if (targetTab == null) {
            AppLogger.warning(TAG, "The command 'showTab' is not valid.");
            return;
        }
        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("targetTab", targetTab);
        metaData.put("transition", transition);
        metaData.put("fromWebView", sourceWebViewURL);
        EventTracker.track(new TrackingEvent("showTab", metaData));

        AppSession.getActivity().showTab(targetTab, transition, speedFactorString);
    }

    /**
     * Specification of command openPage.
     *
     * @param version   command version
     */
    @Override
    public Object openPage_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("src", String.class);
            put("+title", String.class);
            put("+previewSrc", String.class);
            put("+previewParams", Map.class);
            put("+targetTab", String.class);
            put("+navigationBarParams", Map.class);
            put("+emulateBrowser", Boolean.class);
            put("+animated", Boolean.class);
        }};
    }

    /**
     * Implementation of command openPage.
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    @Override
    public void openPage(final String version, Map<String, Object> params, SGWebView sgWebView) {
        String src = (String) params.get("src");
        String targetTab = (String) params.get("targetTab");
        String title = (String) params.get("title");
        String previewSrc = (String) params.get("previewSrc");
        Map<String, Object> previewParams = (Map) params.get("previewParams");
        Map<String, Object> navigationBarParams = (Map) params.get("navigationBarParams");

        // Convert the maps to JSON objects, empty ones if missing
        JSONObject previewParamsJson = previewParams != null ? new JSONObject(previewParams) : new JSONObject();
        JSONObject navigationBarParamsJson = navigationBarParams != null ? new JSONObject(navigationBarParams) : new JSONObject();

        // An absent emulateBrowser or animated flag is treated as false.
        Boolean emulateBrowser = (Boolean) params.get("emulateBrowser");
        Boolean animated = (Boolean) params.get("animated");

        boolean emulateBrowserBoolean = emulateBrowser != null ? emulateBrowser : false;
        boolean animatedBoolean = animated != null ? animated : false;

        // A missing src returns before tracking and before the page state is touched. The JSON
        // conversions above are simply discarded.
        if (src == null) {
            AppLogger.warning(TAG, "The command 'openPage' is not valid.");
            return;
        }
        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;
        EventTracker.track(src, title, previewSrc, targetTab, sourceWebViewURL);
        AppSession.getActivity().openPage(sgWebView, src, targetTab, title, previewSrc, previewParamsJson, navigationBarParamsJson,
                emulateBrowserBoolean, animatedBoolean);
    }

    /**
     * Specification of command setPreferredStatusBarStyle. The command has no implementation.
     *
     * @param version   command version
     */
    public Object setPreferredStatusBarStyle_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("style", String.class);
        }};
    }

    /**
     * Has no implementation.
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    public void setPreferredStatusBarStyle(final String version, Map<String, Object> params, SGWebView sgWebView) {

    }

    /**
     * Specification of command openScanner.
     *
     * @param version   command version
     */
    @Override
    public Object openScanner_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("src", String.class);
            put("+eventParams", Map.class);
            put("+animation", String.class);
            put("+modes", Map.class);
        }};
    }

    /**
     * Implementation of command openScanner.
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    @Override
    public void openScanner(final String version, Map<String, Object> params, SGWebView sgWebView) {
        String src = (String) params.get("src");
        Object eventParamsObj = params.get("eventParams");
        // eventParams is passed on as a JSON string, e.g. {id=x} becomes {"id":"x"}; an absent
        // value stays null.
        String eventParams = eventParamsObj != null ? new Gson().toJson(eventParamsObj) : null;
        String animation = (String) params.get("animation");
        Map<String, Object> modes = (Map<String, Object>) params.get("modes");

        // A missing src returns before tracking, so no recognition is started.
        if (src == null) {
            AppLogger.warning(TAG, "The command 'openScanner' is not valid.");
            return;
        }
        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;
        EventTracker.track(src, modes, sourceWebViewURL);
        SGActivityAbstract activity = AppSession.getActivity();
        activity.startRecognition(src, eventParams, animation, modes);

    }

    /**
     * Specification of command scannerCaptureImage.
     *
     * @param version   command version
     */
    public Object scannerCaptureImage_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("height", Double.class);
            put("width", Double.class);
            put("+format", String.class);
            put("requestId", String.class);
        }};
    }

    /**
     * Implementation of command scannerCaptureImage.
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    public void scannerCaptureImage(final String version, Map<String, Object> params, SGWebView sgWebView) {
        String requestId = (String) params.get("requestId");
        Double height = (Double) params.get("height");
        Double width = (Double) params.get("width");
        String format = (String)params.get("format");

        // The web view, requestId, height and width are all required; format may be null.
        if (sgWebView == null || requestId == null || height == null || width == null) {
            AppLogger.warning(TAG, "The command 'scannerCaptureImage' is not valid.");
            return;
        }

        SGActivityAbstract activity = AppSession.getActivity();
        // Dimensions are truncated to int, e.g. a width of 640.9 becomes 640.
        activity.captureScannerImage(requestId, width.intValue(), height.intValue(), format);
    }
}
