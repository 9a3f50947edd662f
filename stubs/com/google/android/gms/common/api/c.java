// Stand-in for Play services' GoogleApiClient: connect, isConnected, disconnect.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    /** OnConnectionFailedListener. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    public GoogleApiClient(Context context) {
    }

    /** Connects. */
    public void connect() {
        connected = true;
    }

    /** Disconnects. */
    public void disconnect() {
        connected = false;
    }

    /** Whether it is connected. */
    public boolean isConnected() {
        return connected;
    }
}
