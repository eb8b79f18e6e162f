package com.talmelio.android.arcade.dialog;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final RateGameDialog dialog;

    RatingChangeListener(RateGameDialog rategamedialog) {
        dialog = rategamedialog;
    }

    public void onRatingChanged(RatingBar ratingbar, float f, boolean flag) {
        if (flag && ratingbar.isInTouchMode()) {
            dialog.onRatingChosen();
        }
    }
}
