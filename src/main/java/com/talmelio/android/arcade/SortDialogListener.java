/*
 * Applies the chosen sort to Friends and logs the choice. It maps the dialog row index straight to
 * SortOrder.values(), so the dialog's items must follow the enum's declaration order.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

/**
 * Change the sort order to the option the user selected.
 *
 */
class SortDialogListener implements DialogInterface.OnClickListener {
    final Friends friends;

    SortDialogListener(Friends friends) {
        this.friends = friends;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        friends.setSortOrder(SortOrder.values()[which]);
        friends.application.trackEvent(friends.getActivityName(), "ChangeSort", SortOrder.values()[which].toString());
    }
}
