package com.telbero.android.lib.controller.cmdhandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.app.AppSession;
import com.telbero.android.lib.LibraryResources;
import com.telbero.android.lib.controller.SessionManager;
import com.telbero.android.lib.controller.boot.BootAppState;
import com.telbero.android.lib.controller.tracking.events.EventTracker;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.logger.ServerErrorLogger;
import com.telbero.android.lib.controller.vibration.VibratorController;
import com.telbero.android.lib.core.cache.CacheEntry;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command handler implementation for version 2.0 commands.
 */
public class SGCommandHandler_2_0 extends SGCommandHandler_1_2 {

    private String TAG = this.getClass().getSimpleName();

    public Object vibrate_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("+style", String.class);
        }};
    }

    public void vibrate(String version, Map<String, Object> params, SGWebView sgWebView) {

        // The controller is fetched first because its logTag is used for every warning below.
        VibratorController vibratorController = AppSession.getActivity().appController.vibratorController;

        // Get vibrator style from parameters
        String style = (String) params.get("style");
        // A missing style falls back to the single-pulse pattern.
        if (style == null) {
            AppLogger.warning(vibratorController.logTag, "Given style is null.");
            style = "once";
        }

        // Per Vibrator.vibrate(long[], int), the values alternate off/on durations in ms, starting
        // with the delay. {0, 400} vibrates once for 400 ms with no delay, and "twice" runs on
        // 400, off 400, on 400, which is 1200 ms in all.
        long[] vibrationPattern = {0l, 400l}; // Default vibration

        // Select the vibration pattern for the given style.
        switch (style) {
            case "once":
                // Default
                break;
            case "twice":
                vibrationPattern = new long[] {0l, 400l, 400l, 400l};
                break;
            case "thrice":
                vibrationPattern = new long[] {0l, 400l, 400l, 400l, 400l, 400l};
                break;
            // An unknown style still vibrates, using the default pattern.
            default:
                AppLogger.warning(vibratorController.logTag, style + " style is not supported.");
                break;
        }

        if (vibratorController.vibrator != null) {
            // A repeat index of -1 plays the pattern once, without looping.
            vibratorController.vibrator.vibrate(vibrationPattern, -1);
        } else {
            AppLogger.warning(vibratorController.logTag, "Vibrator service is null.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object setPage_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("pageId", String.class);
            put("content", String.class);
            put("baseUrl", String.class);
            put("+maxAge", Double.class);
            put("+cacheOnly", Boolean.class);
        }};
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPage(String version, Map<String, Object> params, SGWebView sgWebView) {

        String pageId = (String) params.get("pageId");
        String content = (String) params.get("content");
        String baseUrl = (String) params.get("baseUrl");
        // bucket is not declared in the spec but is still read and passed through; it may be null.
        String bucket = (String) params.get("bucket");
        Boolean cacheOnly = (Boolean) params.get("cacheOnly");
        long maxAge = 0;

        Double maxAgeDouble = (Double) params.get("maxAge");
        if (maxAgeDouble != null) {
            // maxAge is rounded to whole units, e.g. 2.5 becomes 3 and 2.4 becomes 2. When it is
            // absent it stays 0.
            maxAge = Math.round(maxAgeDouble.doubleValue());
        }

        // This check runs after maxAge is parsed. Tracking below receives the raw maxAgeDouble,
        // which may be null, not the rounded value.
        if (pageId == null || content == null || baseUrl == null) {
            AppLogger.warning(TAG, "The command 'setPage' is not valid.");
            return;
        }
        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;
        EventTracker.track(pageId, baseUrl, maxAgeDouble, false, sourceWebViewURL);
        // An absent cacheOnly is treated as false.
        AppSession.getActivity().setPage(pageId, baseUrl, content, bucket, maxAge, cacheOnly != null && cacheOnly.booleanValue());
    }

    /**
     * Specification of bootApp command
     *
     * @param version   command version
     */
    public Object bootApp_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("+identifier", String.class);
            put("cmds", List.class);
        }};
    }

    /**
     * Implemantation of bootApp command
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    public void bootApp(final String version, Map<String, Object> params, SGWebView sgWebView) {
        // identifier is optional but is used as the cache key below, so it may be null.
        String identifier = (String) params.get("identifier");
        final List<Map<String, Object>> commandList = (List<Map<String, Object>>) params.get("cmds");

        // create the constant data
        final HashMap<String, Object> constantData = new HashMap<String, Object>() {{
            put("ver", com.telbero.android.lib.controller.cmdhandler.SGCommandHandler.commandHandlerVersion);
            put("cmds", commandList);
        }};

        BootAppState appState = AppSession.getActivity().appController.getBootAppState();

        // check if a bootApp command was executed already
        if (!appState.executed) {
            AppLogger.info(appState.logTag, "Any bootApp executed yet. execute boot app command for identifier: " + identifier +
                    "---->", true);
            appState.pending = true;

            // clear the cache
            AppSession.cacheManager.clear();
        } else {
            AppLogger.info(appState.logTag, "a bootApp script executed already identifier: " +
                    identifier, true
            );
            // get interjection layer
            SGInterjectionOverlay interjection = AppSession.getActivity().getInterjectionOverlay();
            if (interjection != null) {
                // update text
                interjection.setInterjectionText(AppSession.resources.getString(LibraryResources.ResourceKeys.bootAppDataIsLoading));
                // and show
                interjection.show();
            }

            // reset the state left by the previous boot
            AppSession.getActivity().navigationStackController.clear();
            AppSession.getActivity().menuBarController.clear();

            AppSession.getActivity().appController.runtimeState.reset();
            SessionManager.getInstance().clear();
            AppSession.getActivity().appController.boundConfigManager.update(null);

            // clear the notification registry
            AppSession.getActivity().appController.notificationRegistry.clear();

            // switch on shadow mode recording
            AppSession.preferences.set("shadowModeRecording", true);
        }

        // The TypeToken gives Gson the Map<String, Object> type, so the anonymous HashMap subclass
        // is serialised as a plain map.
        final java.lang.reflect.Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        // convert the constant data to string
        String constantDataString = new Gson().toJson(constantData, type);

        // add the constant data to the cache
        AppSession.cacheManager.put(new CacheEntry(identifier, constantDataString));
        // save the app state
        appState.identifier = identifier;
        AppSession.getActivity().appController.appStorage.store(appState);
        // perform the commands of the constant data
        SGCommandHandler.getInstance().performCommandsFromCommandCollection(constantData, null);
        // mark the app state as completed
        appState.complete();
    }

    /**
     * Specification of enablePullToRefresh command
     *
     * @param version   command version
     */
    public Object enablePullToRefresh_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("enabled", Boolean.class);
        }};
    }

    /**
     * Implemantation of enablePullToRefresh command
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     */
    public void enablePullToRefresh(final String version, Map<String, Object> params, SGWebView sgWebView) {
        // This only works when called from a web view. Otherwise a local warning is logged and the
        // error is also sent through ServerErrorLogger.
        if (sgWebView != null) {
            sgWebView.setPullToRefreshEnabled((Boolean)params.get("enabled"));
        } else {
            AppLogger.warning(TAG, "The command 'enablePullToRefresh' is not valid.", true);

            ServerErrorLogger.logError(TAG,
                    "The command 'enablePullToRefresh' can only be called from a WebView.",
                    null, null);
        }
    }

    /**
     * Specification of command setScannerMode.
     *
     * @param version   command version
     *
     */
    public Object setScannerMode_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("barcodeRecognition", String.class);
            put("imageCapturing", String.class);
        }};
    }

    /**
     * Implementation of command setScannerMode.
     *
     * @param version   command version
     * @param params    Map with params.
     * @param sgWebView The webView where the call was initiated
     *
     */
    public void setScannerMode(final String version, Map<String, Object> params, SGWebView sgWebView) {
        String barcodeSetting = (String)params.get("barcodeRecognition");
        String imageCapturing = (String)params.get("imageCapturing");

        // notify the activity
        SGActivityAbstract activity = AppSession.getActivity();
        // The 2.0 spec has no cardRecognition parameter, so null is passed. Absent parameters are
        // also forwarded as null.
        activity.setScannerMode(barcodeSetting, imageCapturing, null);
    }
}
