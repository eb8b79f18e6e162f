/*
 * Runs as the dialog's cancel listener, after Back or the Cancel button, and asks the dialog to
 * finish its activity when clearTop is set.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

/**
 * Potentially finish the activity on cancel.
 */
class SearchDismissListener implements DialogInterface.OnCancelListener {
    final UserSearchDialog dialog;

    SearchDismissListener(UserSearchDialog dialog) {
        this.dialog = dialog;
    }

    public void onCancel(DialogInterface dialogInterface) {
        dialog.finishIfClearTop();
    }

}
