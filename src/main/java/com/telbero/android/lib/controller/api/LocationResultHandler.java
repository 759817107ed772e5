package com.telbero.android.lib.controller.api;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.model.commands.server.SGgetLocationResponse;

/**
 * The session's receiver of location results that no web view waits for: it sends them to the
 * server.
 */
public class LocationResultHandler {

    public String tag = getClass().getSimpleName();

    /**
     * Sends the location to the server as getLocationResponse.
     *
     * @param success   false when no location was found; the values are then 0
     * @param longitude longitude in degrees
     * @param latitude  latitude in degrees
     * @param accuracy  accuracy in meters
     */
    public void sendLocation(boolean success, double longitude, double latitude, float accuracy) {
        AppLogger.verbose(tag, "sendLocation: success " + success);
        AppSession.serverCommands.send(new SGgetLocationResponse(success, longitude, latitude, accuracy).toJsonObject());
    }

    /**
     * Called when the main activity is destroyed. The handler keeps nothing between results, so
     * there is nothing to free.
     */
    public void release() {
        AppLogger.verbose(tag, "release");
    }
}
