/*
 * Negative-button handler of the update-app prompt; it only logs the press and records a Nag
 * cancel event.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.util.Logger;

class NoThanksListener implements DialogInterface.OnClickListener
{
    final UpdateAppDialog dialog;
    NoThanksListener(UpdateAppDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int i ) {
        Logger.info( "UpdateAppDialog button2" );
        // Same event as trackCancel, so the No thanks button and a cancelled dialog are counted
        // alike.
        dialog.app.trackEvent("Nag", "UpdateAppDialogCancel");
    }
}
