/*
 * Runs when the share chooser opened by BadgeShareController.start is canceled, for example by a
 * touch outside it. It passes the cancel on to the controller's callback only when one was
 * supplied.
 */
package com.talmelio.android.arcade.data.badge;

import android.content.DialogInterface;

import com.talmelio.android.util.Logger;

/**
 * Responsible for the canceling of badge sharing.
 *
 */
class BadgeShareCancelListener implements DialogInterface.OnCancelListener {
    final BadgeShareController controller;
    
    BadgeShareCancelListener(BadgeShareController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        Logger.debug("Share dialog canceled");
        if (this.controller.callback != null) {
            this.controller.callback.onShareCanceled();
        }
    }
}
