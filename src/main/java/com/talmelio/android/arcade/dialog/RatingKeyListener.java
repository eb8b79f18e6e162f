package com.talmelio.android.arcade.dialog;

import android.view.KeyEvent;
import android.view.View;

class RatingKeyListener implements View.OnKeyListener {
    final RateGameDialog dialog;

    RatingKeyListener(RateGameDialog rategamedialog) {
        dialog = rategamedialog;
    }

    public boolean onKey(View view, int i, KeyEvent keyevent) {
        boolean flag = true;
        if (i == 23 && keyevent.getAction() == 1) {
            dialog.onRatingChosen();
        } else {
            flag = false;
        }
        return flag;
    }
}
