package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.talmelio.android.util.FlashPlayerUtil;

/**
 * Listens for click on the update button and sends the user to the market.
 */
class FlashUpgradeYesListener implements DialogInterface.OnClickListener {
    final FlashUpgradeDialog owner;
    final Activity activity;

    FlashUpgradeYesListener(FlashUpgradeDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        FlashPlayerUtil.openFlashInMarket(activity);
    }
}
