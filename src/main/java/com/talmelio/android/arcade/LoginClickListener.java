/*
 * Click handler for the login form: it dismisses dialog 44, reads the current username and
 * password text and passes both to LoginActivity.login.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.widget.EditText;

import com.talmelio.android.util.DialogHelper;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    /**
     * Captured at construction but read only at click time, so the values sent are whatever is
     * typed when the click happens.
     */
    final EditText usernameField, passwordField;


    LoginClickListener(
        final LoginActivity activity,
        final EditText usernameField,
        final EditText passwordField
    ) {
        this.activity = activity;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.dismissDialog(activity, 44);
        final String username = usernameField.getText().toString();
        final String password = passwordField.getText().toString();
        activity.login(username, password);
    }
}
