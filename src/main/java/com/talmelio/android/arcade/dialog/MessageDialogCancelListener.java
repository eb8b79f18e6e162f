/*
 * Cancel button handler for MessageDialog that dismisses the dialog directly without sending
 * anything.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class MessageDialogCancelListener implements View.OnClickListener {
    final MessageDialog dialog;

    MessageDialogCancelListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
