package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the launcher when the initialization failed dialog goes away.
 */
class InitFailedDismissListener implements DialogInterface.OnDismissListener {
    final Activity activity;

    InitFailedDismissListener(Activity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
