/*
 * Home navigation handler that records a Favorites event and opens ManageGames with the category
 * extra set to My Favorites, through ArcadeApplication.launchActivity.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class HomeFavoritesClickListener implements View.OnClickListener
{
    final Home home;
    final Activity activity;

    HomeFavoritesClickListener(Home home, Activity activity)
    {
        this.home = home;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        home.app.trackEvent("Home", "NavButtons", "Favorites");
        Intent gameListIntent = new Intent(activity, ManageGames.class);

        gameListIntent.putExtra("com.talmelio.android.kongarcade.category", "My Favorites");
        ArcadeApplication.launchActivity(activity, gameListIntent);
    }
}
