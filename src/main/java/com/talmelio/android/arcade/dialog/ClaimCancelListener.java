/*
 * Runs whenever the claim badges dialog is cancelled, whether by Back or by the no-thanks link. It
 * logs the cancel, records a BadgeNoThanks event and dismisses the dialog through DialogHelper.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

/**
 * Tracks the cancellation and dismisses the claim badges dialog.
 */
class ClaimCancelListener implements DialogInterface.OnCancelListener {
    final ClaimBadgesDialog dialog;

    ClaimCancelListener(ClaimBadgesDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialogInterface) {
        Logger.debug("ClaimBadgesDialog.cancel");
        dialog.application.trackEvent("Badges", "BadgeNoThanks");
        DialogHelper.dismissDialog(dialog);
    }
}
