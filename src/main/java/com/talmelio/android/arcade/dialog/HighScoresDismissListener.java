/*
 * Click handler for the high-scores prompt's decline link; it dismisses the dialog only while the
 * dialog is still showing.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class HighScoresDismissListener implements android.view.View.OnClickListener {
    final HighScoresNagDialog dialog;

    HighScoresDismissListener(HighScoresNagDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
