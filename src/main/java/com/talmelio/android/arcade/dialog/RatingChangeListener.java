/*
 * Submits as soon as the user touches a star; changes made in code or outside touch mode are left
 * to the key listener or the OK button.
 */
package com.talmelio.android.arcade.dialog;

import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final RateGameDialog dialog;

    RatingChangeListener(RateGameDialog dialog) {
        this.dialog = dialog;
    }

    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (fromUser && ratingBar.isInTouchMode()) {
            dialog.onRatingChosen();
        }
    }
}
