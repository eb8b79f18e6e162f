/*
 * Home navigation handler that records a Games event and opens ManageGames with no extras, unlike
 * the favorites and search handlers, which pass a category.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class HomeGamesClickListener implements View.OnClickListener
{
    final Home home;
    final Activity activity;

    HomeGamesClickListener(Home home, Activity activity)
    {
        this.home = home;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Games");
        ArcadeApplication.launchActivity(activity, new Intent(activity, ManageGames.class));
    }
}
