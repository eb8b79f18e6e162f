/*
 * Turns a cancel of the share dialog, such as a press of the back key, into the callback's
 * no-target notice.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

/**
 * The share dialog was cancelled without a pick.
 */
class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareListener callback;

    ShareCancelListener(ShareListener callback) {
        this.callback = callback;
    }

    public void onCancel(DialogInterface dialogInterface) {
        callback.onNoTargetSelected();
    }
}
