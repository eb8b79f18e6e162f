/*
 * Forwards a click to GameInfo.openHighScores(), the same call the top friends listener makes.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoChallengeClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoChallengeClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.openHighScores();
    }
}
