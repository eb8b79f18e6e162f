/*
 * Handles Play Now. It dismisses the badge dialog, lets any refresh listener reload its data, then
 * starts the badge's game from the dialog's activity.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

/**
 * Click listener for "Play Now" button
 */
class PlayButtonListener implements View.OnClickListener {
    final BadgeDialog dialog;

    PlayButtonListener(BadgeDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        DialogHelper.dismissDialog(dialog);
        if (dialog.refreshListener != null)
            dialog.refreshListener.refresh();
        dialog.badge.getGame().play(dialog.activity);
    }
}
