package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener9 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener9(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.openHighScores();
    }
}
