/*
 * Handles the claim button. It records a BadgeClaimed analytics event, starts LoginActivity from
 * the dialog's context, and dismisses the dialog through DialogHelper, so claiming continues in
 * the login screen rather than in the dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.util.DialogHelper;

/**
 * Claim badges by pressing the "Claim Badges" button.
 */
class ClaimBadgesListener implements View.OnClickListener {
    final ClaimBadgesDialog dialog;

    ClaimBadgesListener(ClaimBadgesDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.application.trackEvent("Badges", "BadgeClaimed");
        Intent intent = new Intent(dialog.getContext(), LoginActivity.class);
        dialog.getContext().startActivity(intent);
        DialogHelper.dismissDialog(dialog);
    }
}
