/*
 * Prompt dialog, tied to the shared FlashUpgradeNag rule, that asks about upgrading Flash. Its
 * positive button opens Flash in the market through FlashUpgradeYesListener. The negative button's
 * listener does nothing, so that button only closes the dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

/**
 * The dialog that asks a user if they would like to upgrade their Flash player.
 */
public class FlashUpgradeDialog extends PromptDialog {
    public static final FlashUpgradeNag nag = new FlashUpgradeNag();

    public FlashUpgradeDialog(final Activity activity) {
        super(activity, nag);

        setTitle(R.string.flash_upgrade_nag_title);
        setMessage(StringUtils.getString(R.string.flash_upgrade_nag_text));
        setIcon(android.R.drawable.ic_dialog_alert);

        setButton(StringUtils.getString(R.string.upgrade_now),
                  new FlashUpgradeYesListener(this, activity));
        setButton2(StringUtils.getString(R.string.no_thanks),
                   new FlashUpgradeNoListener(this));
    }
}
