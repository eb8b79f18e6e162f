/*
 * Negative button listener that calls cancel, so SearchDismissListener runs and the activity may
 * finish when clearTop is set.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

/**
 * "Cancel" button click, cancels the dialog.
 */
class SearchCancelListener implements DialogInterface.OnClickListener {
    final UserSearchDialog dialog;

    SearchCancelListener(UserSearchDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.cancel();
    }
}
