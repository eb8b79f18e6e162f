package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener8 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener8(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.flagGame();
    }
}
