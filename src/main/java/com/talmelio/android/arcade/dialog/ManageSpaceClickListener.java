/*
 * Settings button handler that records a ManageSpace event and then opens the app settings through
 * the application object.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class ManageSpaceClickListener implements View.OnClickListener {

    final SettingsDialog dialog;

    ManageSpaceClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.app.trackEvent("Settings", "NavButtons", "ManageSpace");
        dialog.app.openAppSettings();
    }
}
