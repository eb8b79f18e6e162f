package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener4 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener4(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.playGame();
    }
}
