/*
 * Settings button handler that records a Notifications event and shows dialog 25 on the settings
 * dialog's activity through DialogHelper.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class NotificationsClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    NotificationsClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.app.trackEvent("Settings", "NavButtons", "Notifications");
        DialogHelper.showDialog(dialog.activity, 25);
    }
}
