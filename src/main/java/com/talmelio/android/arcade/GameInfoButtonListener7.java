package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener7 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener7(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.showAllComments();
    }
}
