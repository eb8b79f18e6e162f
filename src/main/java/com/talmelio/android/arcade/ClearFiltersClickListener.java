/*
 * Clears the user filter by nulling both the username and the user profile on ManageGames, then
 * reloads the games with true.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ClearFiltersClickListener implements View.OnClickListener {
    final ManageGames games;


    ClearFiltersClickListener(final ManageGames games) {
        this.games = games;
    }

    @Override
    public void onClick(View v) {
        games.username = null;
        games.userProfile = null;
        games.reloadGames(true);
    }
}
