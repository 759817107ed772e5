package com.telbero.android.lib.controller.googleapi;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Told by the GoogleApiController whether the client with the location API could connect.
 */
public interface LocationStateListener {

    /**
     * @param googleApiClient the connected client
     */
    void onConnected(GoogleApiClient googleApiClient);

    void onConnectionFailed();
}
