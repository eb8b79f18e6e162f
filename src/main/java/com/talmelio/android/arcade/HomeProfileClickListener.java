/*
 * Home navigation handler that records a Profile event and asks the application to open the
 * profile from the given activity.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.view.View;

class HomeProfileClickListener implements View.OnClickListener
{
    final Home home;
    final Activity activity;

    HomeProfileClickListener(Home home, Activity activity)
    {
        this.home = home;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Profile");
        home.app.openProfile(activity);
    }
}
