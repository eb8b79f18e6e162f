/*
 * Click handler that opens the game currently selected on Home through openSelectedGame.
 */
package com.talmelio.android.arcade;

import android.view.View;

class HomeQuitClickListener implements View.OnClickListener
{
    final Home home;

    HomeQuitClickListener(Home home)
    {
        this.home = home;
    }

    @Override
    public void onClick(View v)
    {
        home.openSelectedGame();
    }
}
