/*
 * Click handler for a flag dialog's submit control; it passes the click to the dialog's
 * submitFlag.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class FlagSubmitListener implements View.OnClickListener {
    final FlagDialog flagDialog;

    FlagSubmitListener(FlagDialog flagDialog) {
        this.flagDialog = flagDialog;
    }

    public void onClick(View view) {
        flagDialog.submitFlag();
    }
}
