/*
 * Sign-in row handler that forwards each click to SettingsDialog.onSignInClicked, which decides
 * between signing in and signing out.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class SignInClickListener implements View.OnClickListener {
    final SettingsDialog dialog;

    SignInClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.onSignInClicked();
    }
}
