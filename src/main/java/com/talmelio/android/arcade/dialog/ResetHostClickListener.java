package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talmelio.android.arcade.config.ArcadeConfig;

/**
 * "Reset host" button of the environment dialog: stores the picked environment and restarts the application.
 */
class ResetHostClickListener implements DialogInterface.OnClickListener {
    final EnvironmentChoice choice;
    final Context context;

    ResetHostClickListener(EnvironmentChoice choice, Context context) {
        this.choice = choice;
        this.context = context;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        ArcadeConfig.getInstance().setEnvironment(choice.selected);
        DialogFactory.restartDialog(context);
    }
}
