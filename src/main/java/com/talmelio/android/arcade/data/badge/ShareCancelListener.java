package com.talmelio.android.arcade.data.badge;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
    final BadgeShareController dialog;

    ShareCancelListener(BadgeShareController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface di) {
        dialog.start();
    }
}
