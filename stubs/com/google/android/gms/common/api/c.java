// Stand-in for Play services' GoogleApiClient: connect, isConnected, disconnect.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;

public class c {

    /** OnConnectionFailedListener. */
    public interface c_2 {
        void onConnectionFailed(ConnectionResult result);
    }

    private boolean connected;

    public c(Context context) {
    }

    /** Connects. */
    public void a() {
        connected = true;
    }

    /** Disconnects. */
    public void b() {
        connected = false;
    }

    /** Whether it is connected. */
    public boolean d() {
        return connected;
    }
}
