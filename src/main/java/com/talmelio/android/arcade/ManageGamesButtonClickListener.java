/*
 * Each click on its view opens the filter dialog through ManageGames.showFilterDialog.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ManageGamesButtonClickListener implements View.OnClickListener {
    final ManageGames games;


    ManageGamesButtonClickListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onClick(View v) {
        games.showFilterDialog();
    }
}
