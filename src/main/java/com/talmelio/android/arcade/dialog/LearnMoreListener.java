/*
 * Positive-button handler of the update-app prompt: it records a Nag event, calls
 * UpdateAvailableAlert.cancel with the activity, and then launches the intent built by the app's
 * createRateIntent.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.notifications.UpdateAvailableAlert;

class LearnMoreListener implements DialogInterface.OnClickListener {
    final UpdateAppDialog dialog;
    final Activity activity;
    LearnMoreListener(UpdateAppDialog dialog, Activity activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialogInterface, int i ) {
        dialog.app.trackEvent("Nag", "UpdateAppDialogOK");
        // This runs before the launch, so it still happens even if the launched activity takes
        // over the screen.
        UpdateAvailableAlert.cancel(activity);
        ArcadeApplication.launchActivity( activity, dialog.app.createRateIntent() );
    }
}
