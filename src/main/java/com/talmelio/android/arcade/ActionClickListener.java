/*
 * Routes every click on the view it is attached to into ManageGames.handleBackKey; the clicked
 * view itself is ignored.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ManageGames games;


    ActionClickListener(final ManageGames games) {
        this.games = games;
    }

    @Override
    public void onClick(View v) {
        games.handleBackKey();
    }
}
