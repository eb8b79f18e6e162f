/*
 * Each click builds the search dialog through ManageGames.searchDialog and shows it with
 * DialogHelper.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class ShareGameClickListener implements View.OnClickListener {
    final ManageGames games;


    ShareGameClickListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showDialog(games, games.searchDialog());
    }
}
