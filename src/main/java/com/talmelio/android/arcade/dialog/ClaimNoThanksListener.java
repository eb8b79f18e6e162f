/*
 * Calls cancel rather than dismiss, so the no-thanks link also runs ClaimCancelListener and its
 * tracking.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

/**
 * Cancels the dialog.
 */
class ClaimNoThanksListener implements View.OnClickListener {
    final ClaimBadgesDialog dialog;

    ClaimNoThanksListener(ClaimBadgesDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.cancel();
    }
}
