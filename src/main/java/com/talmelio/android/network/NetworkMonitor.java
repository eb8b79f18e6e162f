/*
 * Answers isOnline from the connectivity service, which is looked up once when the monitor is
 * built.
 */
package com.talmelio.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkMonitor {
    private final ConnectivityManager connectivity;

    public NetworkMonitor(Context context) {
        this.connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isOnline() {
        final NetworkInfo info = connectivity.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }
}
