// Stand-in for the outside Google Analytics (v1) install receiver. It sends nothing: the install
// referrer of the broadcast is only saved on the device through ReferrerStore.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AnalyticsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            new ReferrerStore(new DatabaseHelper(context)).saveReferrer(referrer);
        }
    }
}
