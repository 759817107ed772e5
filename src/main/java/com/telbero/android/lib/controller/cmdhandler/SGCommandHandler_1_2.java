package com.telbero.android.lib.controller.cmdhandler;

import android.view.View;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.deeplink.DeepLinkState;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Command handler implementation for 1.2 commands
 *
 */
public class SGCommandHandler_1_2 extends SGCommandHandler_1_1 {
    /**
     * Class tag member
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Specification of deepLinkResponse command call
     *
     * @param version current version of bridge implementation
     */
    @SuppressWarnings("rawtypes")
    public Object deepLinkResponse_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("linkSerial", Double.class);
            put("cmds", List.class);
        }};
    }


    /**
     * Implementation of deepLinkResponse command as available in ver="1.2"
     *
     * The received serial will be set as last received serial in the deep link state, the received command
     * payload will be performed afterwards.
     *
     * @param version   command version
     * @param params    Map with deepLinkResponse parameters.
     * @param sgWebView The webView where the call was initiated
     */
    @SuppressWarnings("unchecked")
    public void deepLinkResponse(final String version, Map<String, Object> params, SGWebView sgWebView) {
        // The serial arrives as a Double and is truncated below, e.g. 3.0 becomes 3.
        Double serial = (Double) params.get("linkSerial");
        List<Map<String, Object>> commandList = (List<Map<String, Object>>) params.get("cmds");

        // If either value is missing, the stored serial is left unchanged and no commands run.
        if (serial == null || commandList == null) {
            AppLogger.warning(TAG, "The command 'deepLinkResponse' is not valid.");
        } else {
            SGActivityAbstract sgActivityAbstract = AppSession.getActivity();
            int lastSerial = serial.intValue();
            DeepLinkState deepLinkState = sgActivityAbstract.appController.deepLinkState;

            AppLogger.info(deepLinkState.logTag, "lastReceivedSerial : " + lastSerial);
            // The serial is stored before the payload runs, so a deepLinkResponseFinished
            // triggered by those commands compares against this serial.
            deepLinkState.lastReceivedSerial = lastSerial;

            // process received payload
            SGCommandHandler.getInstance().performCommands(commandList, sgWebView);
        }
    }

    /**
     * Specification of deepLinkResponseFinished command call
     *
     * @param version current version of bridge implementation
     */
    public Object deepLinkResponseFinished_spec(final String version) {
        return new HashMap<String, Object>() {{
            put("linkSerial", Double.class);
        }};
    }

    /**
     * Implementation of deepLinkResponseFinished command as available in ver="1.2"
     *
     * Only the last received deep link (identified by serial number) dismisses a visible interjection layer.
     * If another serial was received in the method {@link #deepLinkResponse(String, Map, SGWebView)} in the meantime,
     * the interjection layer is not hidden.<br><br>
     *
     * @param version   command version
     * @param params    Map with deepLinkResponseFinished parameters.
     * @param sgWebView The webView where the call was initiated
     */
    public void deepLinkResponseFinished(final String version, Map<String, Object> params, SGWebView sgWebView) {
        Double serial = (Double) params.get("linkSerial");

        if (serial == null) {
            AppLogger.warning(TAG, "The command 'deepLinkResponseFinished' is not valid.");
        } else {
            SGActivityAbstract sgActivityAbstract = AppSession.getActivity();
            int incomingSerial = serial.intValue();

            DeepLinkState deepLinkState = sgActivityAbstract.appController.deepLinkState;

            SGInterjectionOverlay interjectionOverlay = AppSession.getActivity().getInterjectionOverlay();

            AppLogger.info(deepLinkState.logTag,  "lastReceivedSerial : " + deepLinkState.lastReceivedSerial);
            AppLogger.info(deepLinkState.logTag,  "incomingSerial : "     + incomingSerial);

            // The serial is compared only while the overlay exists and is visible; otherwise the
            // stored serial is left as is.
            if (interjectionOverlay != null && interjectionOverlay.getVisibility() == View.VISIBLE) {

                // hide deep link interjection layer, it depends on values of lastReceivedSerial and incomingSerial
                if (deepLinkState.lastReceivedSerial == incomingSerial) {
                    interjectionOverlay.hide();
                    // The reset to -1 stops a repeated finish with the same serial from matching
                    // again.
                    deepLinkState.lastReceivedSerial = -1;
                }
            }
        }
    }
}
