// Stand-in for the outside VDO SDK's shared settings. There is no ad server: the ad and playlist
// addresses are empty, so a request to them fails before any connection, and trackers are only
// logged.
package com.elmelia.client.android;

import android.content.Context;

class VDOCommons {
    static final String AD_FETCH_URI = "";

    static void updateAndSendTracker(String adType, Elmelia.TrackerType tracker) {
        Elmelia.VLog.d(VDOCommons.class, "tracker " + tracker + " for " + adType);
    }

    static String getPlaylistUrl(String apiKey, Context context) {
        return "";
    }
}
