/*
 * Each click builds a new category dialog with ManageGames.createCategoryDialog and shows it
 * through DialogHelper.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class FeedbackClickListener implements View.OnClickListener {
    final ManageGames games;


    FeedbackClickListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showDialog(games, games.createCategoryDialog());
    }
}
