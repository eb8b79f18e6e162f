/*
 * Search listener that opens ManageGames with the category extra All Games and the entered terms
 * as a second extra, through ArcadeApplication.launchActivity.
 */
package com.talmelio.android.arcade;

import android.content.Intent;

import com.talmelio.android.arcade.dialog.SearchListener;

class HomeSearchHandler implements SearchListener
{
    final Home home;

    HomeSearchHandler(Home home)
    {
        this.home = home;
    }

    @Override
    public void onSearch(String searchTerms)
    {
        Intent gameListIntent = new Intent(home, ManageGames.class);

        gameListIntent.putExtra("com.talmelio.android.kongarcade.category", "All Games");
        gameListIntent.putExtra("com.talmelio.android.kongarcade.searchTerms", searchTerms);
        ArcadeApplication.launchActivity(home, gameListIntent);
    }
}
