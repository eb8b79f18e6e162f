/*
 * Handles the share button. It dismisses the badge dialog and any earlier share controller the
 * dialog still holds, then stores a new BadgeShareController for this badge, so the dialog keeps
 * at most one.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.arcade.data.badge.BadgeShareController;
import com.talmelio.android.util.DialogHelper;

/**
 * Click listener for "Share" button
 */
class ShareButtonListener implements View.OnClickListener {
    final BadgeDialog dialog;

    ShareButtonListener(BadgeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        DialogHelper.dismissDialog(dialog);
        if (dialog.shareTask != null)
            dialog.shareTask.dismiss();
        dialog.shareTask = new BadgeShareController(dialog.activity, dialog.badge, dialog, null);
    }
}
