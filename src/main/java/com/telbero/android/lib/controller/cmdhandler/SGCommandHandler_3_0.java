package com.telbero.android.lib.controller.cmdhandler;

import android.util.Log;

import com.google.gson.Gson;
import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.tracking.events.EventTracker;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Command handler implementation for version 3.0 commands
 *
 */
public class SGCommandHandler_3_0 extends SGCommandHandler_2_0 {
    /**
     * Class tag member
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Specification of command setScannerMode with the additional param cardRecognition.
     *
     * @param version   command version
     *
     */
    @Override
    public Object setScannerMode_spec(final String version) {
        // This extends the 2.0 spec with cardRecognition; the other two keys are unchanged.
        return new HashMap<String, Object>() {{
            put("barcodeRecognition", String.class);
            put("imageCapturing", String.class);
            put("+cardRecognition", String.class);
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
    @Override
    public void setScannerMode(final String version, Map<String, Object> params, SGWebView sgWebView) {
        String barcodeSetting = (String) params.get("barcodeRecognition");
        String imageCapturing = (String) params.get("imageCapturing");
        // cardRecognition may be absent and is then forwarded as null.
        String cardRecognition = (String) params.get("cardRecognition");

        // notify the activity
        SGActivityAbstract activity = AppSession.getActivity();
        activity.setScannerMode(barcodeSetting, imageCapturing, cardRecognition);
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
        // eventParams is passed on as a JSON string produced by Gson; an absent value stays null.
        String eventParams = eventParamsObj != null ? new Gson().toJson(eventParamsObj) : null;
        String animation = (String) params.get("animation");
        Map<String, Object> modes = (Map<String, Object>) params.get("modes");

        // A missing src returns before tracking, so no recognition is started.
        if (src == null) {
            // The warning goes straight to android.util.Log rather than through AppLogger.
            Log.w(TAG, "The command 'openScanner' is not valid.");
            return;
        }
        String sourceWebViewURL = sgWebView != null ? sgWebView.getmSrc() : null;
        EventTracker.track(src, modes, sourceWebViewURL);
        SGActivityAbstract activity = AppSession.getActivity();
        activity.startRecognition(src, eventParams, animation, modes);

    }
}
