package com.talmelio.android.arcade.dialog;

import android.view.View;

class HighScoresDismissListener implements android.view.View.OnClickListener {
    final HighScoresNagDialog dialog;

    HighScoresDismissListener(HighScoresNagDialog highscoresnagdialog) {
        dialog = highscoresnagdialog;
    }

    public void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
