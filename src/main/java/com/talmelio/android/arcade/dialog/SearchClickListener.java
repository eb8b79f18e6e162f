/*
 * Positive button listener that hands off to UserSearchDialog.search, which opens the profile for
 * the entered user name.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

/**
 * "Search" button click, executes a search.
 */
class SearchClickListener implements DialogInterface.OnClickListener {
    final UserSearchDialog dialog;

    SearchClickListener(UserSearchDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.search();
    }
}
