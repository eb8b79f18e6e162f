/*
 * Settings button handler that records an Updates event and starts the intent returned by the
 * application's createRateIntent.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class UpdatesClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    UpdatesClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.app.trackEvent("Settings", "NavButtons", "Updates");

        dialog.activity.startActivity(dialog.app.createRateIntent());
    }
}
