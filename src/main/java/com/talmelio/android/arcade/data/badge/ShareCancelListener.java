/*
 * Reacts to the share dialog being cancelled by calling start again on the BadgeShareController it
 * was built with.
 */
package com.talmelio.android.arcade.data.badge;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
    final BadgeShareController controller;

    ShareCancelListener(BadgeShareController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(DialogInterface di) {
        controller.start();
    }
}
