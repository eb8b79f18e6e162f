/*
 * Click handler for a flag dialog's cancel control; it closes that dialog through DialogHelper and
 * sends nothing.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class FlagCancelListener implements View.OnClickListener {
    final FlagDialog flagDialog;

    FlagCancelListener(FlagDialog flagDialog) {
        this.flagDialog = flagDialog;
    }

    public void onClick(View view) {
        DialogHelper.dismissDialog(flagDialog);
    }
}
