/*
 * Home navigation handler that records a Badges event, then opens BadgeBrowser from the given
 * activity through ArcadeApplication.launchActivity.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class HomeBadgesClickListener implements View.OnClickListener
{
    final Home home;
    final Activity activity;

    HomeBadgesClickListener(Home home, Activity activity)
    {
        this.home = home;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Badges");
        ArcadeApplication.launchActivity(activity, new Intent(activity, BadgeBrowser.class));
    }
}
