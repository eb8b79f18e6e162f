/*
 * Click handler for the prompt's sign-in button; it starts the login screen from the dialog's
 * context and then dismisses the dialog if it is still showing.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.LoginActivity;

class HighScoresSignInListener implements android.view.View.OnClickListener {
    final HighScoresNagDialog dialog;

    HighScoresSignInListener(HighScoresNagDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.getContext().startActivity(new Intent(dialog.getContext(), LoginActivity.class));
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
