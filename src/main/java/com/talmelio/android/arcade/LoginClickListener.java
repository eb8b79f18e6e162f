package com.talmelio.android.arcade;

import android.view.View;
import android.widget.EditText;

import com.talmelio.android.util.DialogHelper;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;
    final EditText emailField, passwordField;


    LoginClickListener(
        final LoginActivity activity,
        final EditText emailField,
        final EditText passwordField
    ) {
        this.activity = activity;
        this.emailField = emailField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View arg0) {
        DialogHelper.dismissDialog(activity, 44);
        final String username = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        activity.login(username, password);
    }
}
