/*
 * Settings button handler that logs the action and records an UnlinkFacebook event. It then asks
 * the activity to show dialog 37 with the bundle built by FacebookManager.buildDeleteBundle.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.arcade.facebook.FacebookManager;
import com.talmelio.android.util.Logger;

class UnlinkFacebookClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    UnlinkFacebookClickListener(final SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.info("Unlinking facebook account");
        dialog.app.trackEvent("Settings", "NavButtons", "UnlinkFacebook");
        dialog.activity.showDialog(37,
                FacebookManager.buildDeleteBundle());
    }
}
