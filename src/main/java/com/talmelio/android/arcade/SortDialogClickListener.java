/*
 * Dialog click handler that turns the picked row into an action id through actionIds, which must
 * follow the dialog's item order, and passes it with the dialog's game to
 * ManageGames.onActionSelected.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

import com.talmelio.android.arcade.data.filter.Game;

class SortDialogClickListener implements DialogInterface.OnClickListener {
    final ManageGames games;
    final int[] actionIds;
    final Game game;


    SortDialogClickListener(
        final ManageGames games,
        final Game game,
        final int[] actionIds
    ) {
        this.games      = games;
        this.game = game;
        this.actionIds = actionIds;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        games.onActionSelected(game, actionIds[which]);
    }
}
