/*
 * Forwards a click to GameInfo.openHighScores(), the same call the challenge listener makes.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoTopFriendsClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoTopFriendsClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.openHighScores();
    }
}
