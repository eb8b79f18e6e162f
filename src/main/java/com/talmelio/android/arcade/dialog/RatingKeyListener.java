/*
 * Key handler for the star bar that treats one key code, on one action, as choosing the rating. It
 * consumes only that event, so other keys keep their default handling on the bar.
 */
package com.talmelio.android.arcade.dialog;

import android.view.KeyEvent;
import android.view.View;

class RatingKeyListener implements View.OnKeyListener {
    final RateGameDialog dialog;

    RatingKeyListener(RateGameDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        if (keyCode == 23 && event.getAction() == 1) {
            dialog.onRatingChosen();
        } else {
            handled = false;
        }
        return handled;
    }
}
