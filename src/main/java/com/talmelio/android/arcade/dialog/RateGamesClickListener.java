/*
 * Dialog button listener that launches the RateGames activity through
 * ArcadeApplication.launchActivity. It uses the activity passed at construction, not the clicked
 * dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.RateGames;

class RateGamesClickListener implements DialogInterface.OnClickListener {
    Activity activity;
    RateGamesDialog owner;

    RateGamesClickListener(RateGamesDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ArcadeApplication.launchActivity(activity, new Intent(activity,
                RateGames.class));

    }
}
