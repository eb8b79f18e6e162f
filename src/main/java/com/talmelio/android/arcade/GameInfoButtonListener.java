/*
 * Starts the game by calling playGame on the GameInfo activity when the attached button is
 * clicked.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        info.playGame();
    }
}
