/*
 * Settings button handler that logs the action and records a LinkFacebook event. It then asks the
 * current user's Facebook manager to link an account from the dialog's activity, passing a null
 * callback.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.view.View;

import com.talmelio.android.arcade.facebook.ActionCallback;
import com.talmelio.android.util.Logger;

class LinkFacebookClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    LinkFacebookClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Logger.info("Linking facebook account");
        dialog.app.trackEvent("Settings", "NavButtons", "LinkFacebook");
        dialog.app.getUserManager().getFacebookManager().linkAccount(dialog.activity, null);
    }
}
