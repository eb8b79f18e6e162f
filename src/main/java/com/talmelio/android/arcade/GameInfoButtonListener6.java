package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener6 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener6(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.openComments();
    }
}
