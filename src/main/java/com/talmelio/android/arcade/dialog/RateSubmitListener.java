package com.talmelio.android.arcade.dialog;

import android.view.View;

class RateSubmitListener implements View.OnClickListener {
    final RateGameDialog dialog;

    RateSubmitListener(RateGameDialog rategamedialog) {
        dialog = rategamedialog;
    }

    public void onClick(View view) {
        dialog.onRatingChosen();
    }
}
