package com.talmelio.android.arcade;

import android.content.DialogInterface;

import com.talmelio.android.arcade.data.filter.Game;

class SortDialogClickListener implements DialogInterface.OnClickListener {
    final ManageGames games;
    final int[] indices;
    final Game category;


    SortDialogClickListener(
        final ManageGames games,
        final Game category,
        final int[] indices
    ) {
        this.games      = games;
        this.category = category;
        this.indices = indices;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        games.onActionSelected(category, indices[which]);
    }
}
