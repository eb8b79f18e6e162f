/*
 * Click handler for the rating dialog's cancel button; it closes the dialog through DialogHelper
 * without submitting.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class RateCancelListener implements View.OnClickListener {
    final RateGameDialog dialog;

    RateCancelListener(RateGameDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        DialogHelper.dismissDialog(dialog);
    }
}
