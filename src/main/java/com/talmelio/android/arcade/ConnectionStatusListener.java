/*
 * Status listener that logs each connectivity change and copies the online flag into
 * ManageGames.networkOnline; the battery level it receives is not used.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.widgets.StatusListener;
import com.talmelio.android.util.Logger;

/**
 *  updates the connection status.
 */
class ConnectionStatusListener implements StatusListener {
    final ManageGames games;


    ConnectionStatusListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onStatusChanged(boolean isOnline, int batteryLevel) {
        Logger.info("Connection status changed: " + isOnline);

        games.networkOnline = isOnline;
    }
}
