/*
 * Finishes the given activity when the dialog is cancelled, for example by the back key, so
 * cancelling also leaves that screen.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.arcade.ArcadeActivity;

final class DialogCancelFinishListener implements DialogInterface.OnCancelListener {
    final ArcadeActivity activity;
    DialogCancelFinishListener(ArcadeActivity activity) { this.activity = activity; }
    @Override
    public void onCancel(DialogInterface di) {
        activity.finish();
    }
}
