package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Network settings" button of the connection error dialog: opens the system's wireless settings.
 */
class ConnectionSettingsClickListener implements DialogInterface.OnClickListener {
    final Context context;

    ConnectionSettingsClickListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
