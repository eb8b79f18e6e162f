/*
 * Click listener that closes its BadgeHostActivity by calling its dismiss method each time the
 * attached view is clicked.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

/**
 * Dismisses the host dialog when clicked.
 */
class DismissListener implements View.OnClickListener {
    final BadgeHostActivity dialog;

    DismissListener(BadgeHostActivity dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
