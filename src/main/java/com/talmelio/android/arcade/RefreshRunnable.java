/*
 * Runnable whose only action is calling ManageGames.refreshList.
 */
package com.talmelio.android.arcade;

class RefreshRunnable implements Runnable {
    final ManageGames games;

    RefreshRunnable(final ManageGames games) {
        this.games = games;
    }

    @Override
    public void run() {
        games.refreshList();
    }
}
