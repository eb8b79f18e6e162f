/*
 * Dialog button listener bound to a RateGamesDialog, whose onClick does no work of its own.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    RateGamesDialog owner;

    DismissClickListener(RateGamesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
