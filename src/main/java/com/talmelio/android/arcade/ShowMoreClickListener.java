/*
 * Asks for more games: it increments showMoreIndex, reloads with false, then logs a ShowMore
 * analytics event with the activity's current label and params.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ShowMoreClickListener implements View.OnClickListener {
    final ManageGames games;

    ShowMoreClickListener(final ManageGames activity) {
        this.games = activity;
    }

    @Override
    public void onClick(View v) {
        games.showMoreIndex++;
        games.reloadGames(false);
        ((ArcadeApplication) games.getApplication()).trackEvent("ManageGames",
            "ShowMore", games.getAnalyticsLabel(),
            games.getAnalyticsParams2());
    }
}
