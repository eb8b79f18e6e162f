/*
 * Home navigation handler that records a Messages event before opening messages.
 */
package com.talmelio.android.arcade;

import android.view.View;

class HomeMessagesClickListener implements View.OnClickListener
{
    final Home home;

    HomeMessagesClickListener(Home home)
    {
        this.home = home;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Messages");
        home.openMessages();
    }
}
