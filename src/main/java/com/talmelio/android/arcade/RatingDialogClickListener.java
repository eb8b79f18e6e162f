/*
 * Each click creates a new category dialog through ManageGames.createCategoryDialog and shows it
 * with DialogHelper.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class RatingDialogClickListener implements View.OnClickListener {
    final ManageGames games;


    RatingDialogClickListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showDialog(games, games.createCategoryDialog());
    }
}
