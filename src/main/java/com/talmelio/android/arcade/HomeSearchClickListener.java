/*
 * Home navigation handler that records a Search event and shows dialog id 29 on Home through
 * DialogHelper.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class HomeSearchClickListener implements View.OnClickListener
{
    final Home home;

    HomeSearchClickListener(Home home)
    {
        this.home = home;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Search");
        DialogHelper.showDialog(home, 29);
    }
}
