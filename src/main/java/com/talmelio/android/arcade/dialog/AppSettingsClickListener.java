package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.arcade.ArcadeApplication;

/**
 * "Settings" button of the initialization failed dialog: opens this app's system settings page.
 */
class AppSettingsClickListener implements DialogInterface.OnClickListener {
    final ArcadeApplication app;

    AppSettingsClickListener(ArcadeApplication app) {
        this.app = app;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        app.openAppSettings();
    }
}
