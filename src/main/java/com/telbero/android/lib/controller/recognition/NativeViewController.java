package com.telbero.android.lib.controller.recognition;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONObject;

/**
 * Controller of the native view shown over the pages. It is the result listener of the
 * recognitions: each result reaches the scanner's page as an event.
 */
public final class NativeViewController implements RecognitionController.ResultListener {

    public String tag = getClass().getSimpleName();

    /**
     * The identifier of the native view that is shown; null when none is.
     */
    private String activeIdentifier;

    /**
     * Whether the native view takes the back press.
     */
    private boolean active;

    public void setActiveIdentifier(String activeIdentifier) {
        this.activeIdentifier = activeIdentifier;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @return true if an active native view took the back press; it is then no longer active
     */
    public boolean handleBackPressed() {
        if (!this.active || this.activeIdentifier == null) {
            return false;
        }
        AppLogger.info(tag, "back press taken by native view " + this.activeIdentifier);
        this.active = false;
        this.activeIdentifier = null;
        return true;
    }

    @Override
    public void onRecognitionResult(SGWebView page, String eventName, JSONObject data) {
        AppLogger.verbose(tag, "send " + eventName + " to SGWebView with id " + page.getWebViewIdentifier());
        page.getEventCallHelper().sendEvent(eventName, data);
    }
}
