/*
 * Home navigation handler that records a Settings event and shows dialog id 24 on Home through
 * DialogHelper.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class HomeSettingsClickListener implements View.OnClickListener
{
    final Home home;

    HomeSettingsClickListener(Home home)
    {
        this.home = home;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Settings");
        DialogHelper.showDialog(home, 24);
    }
}
