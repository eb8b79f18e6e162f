/*
 * Cancel listener for the authentication progress dialog: when that dialog is cancelled, including
 * by a touch outside it, it asks the LoginActivity to dismiss its login.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class AuthCancelListener implements DialogInterface.OnCancelListener {
    final AuthenticationTask task;
    final LoginActivity activity;

    AuthCancelListener(final AuthenticationTask task,
                       final LoginActivity      activity)
    {
        this.task     = task;
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.activity.dismissLogin();
    }
}
