/*
 * Listener for the no-thanks button that does nothing, so pressing that button just closes the
 * dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

/**
 * Noop
 */
class FlashUpgradeNoListener implements DialogInterface.OnClickListener {
    final FlashUpgradeDialog owner;

    FlashUpgradeNoListener(FlashUpgradeDialog owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
