/*
 * Click handler for the rating dialog's OK button; it treats the click as choosing the current
 * rating.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class RateSubmitListener implements View.OnClickListener {
    final RateGameDialog dialog;

    RateSubmitListener(RateGameDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.onRatingChosen();
    }
}
