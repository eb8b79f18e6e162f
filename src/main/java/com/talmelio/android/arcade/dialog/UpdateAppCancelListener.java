/*
 * Runs when the update-app prompt is cancelled rather than answered, logging it and recording the
 * same Nag cancel event that No thanks records.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.util.Logger;

class UpdateAppCancelListener implements DialogInterface.OnCancelListener
{
    final UpdateAppDialog dialog;
    UpdateAppCancelListener(UpdateAppDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onCancel( DialogInterface dialogInterface ) {
        Logger.info( "UpdateAppNagDialog canceled" );
        dialog.trackCancel();
    }
}
