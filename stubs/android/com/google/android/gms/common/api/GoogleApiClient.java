package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play services' GoogleApiClient.
 * There is no service to reach: connect connects at once and tells the connection callbacks, so
 * a connection never fails.
 */
public class GoogleApiClient {

    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return this.context;
    }

    public void connect() {
        this.connected = true;
        for (ConnectionCallbacks callbacks : this.connectionCallbacks) {
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        /**
         * The scopes.
         */
        public final Set<Scope> b = new HashSet<Scope>();
        /**
         * The required scopes.
         */
        public final Set<Scope> c = new HashSet<Scope>();
        /**
         * The APIs with their options.
         */
        public final Map<Api<?>, Object> d = new HashMap<Api<?>, Object>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is kept nowhere, since a connection never fails.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api<?> api) {
            this.d.put(api, null);
            return this;
        }

        /**
         * Builds with no check that an API was added, while the real builder throws
         * IllegalStateException when none was.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this.context, this.connectionCallbacks);
        }
    }
}
