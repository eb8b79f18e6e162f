package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener10 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener10(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.openHighScores();
    }
}
