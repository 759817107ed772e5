package com.telbero.android.lib.controller.googleapi;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.location.LocationServices;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.AppLogger;

/**
 * Connects GoogleApiClients with the location API for the location controller.
 */
public final class GoogleApiController {

    public String tag = getClass().getSimpleName();

    /**
     * Builds a client with the location API and connects it. The listener gets the connected client,
     * or hears that the connection failed.
     */
    public void connect(final LocationStateListener listener) {
        final Connection connection = new Connection(listener);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(SGAbstractApplication.getAppContext())
                .addConnectionCallbacks(connection)
                .addOnConnectionFailedListener(connection)
                .addApi(LocationServices.API);

        // The client is set before connecting, since the callbacks hand it on.
        connection.client = builder.build();
        connection.client.connect();
    }

    /**
     * Hands the callbacks of one client on to its listener.
     */
    private final class Connection implements ConnectionCallbacks, OnConnectionFailedListener {

        private final LocationStateListener listener;
        GoogleApiClient client;

        Connection(LocationStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            this.listener.onConnected(this.client);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            AppLogger.warning(tag, "Google api client connection suspended: " + cause);
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            this.listener.onConnectionFailed();
        }
    }
}
