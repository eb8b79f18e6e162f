package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener2 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener2(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        info.showChallengeDialog();
    }
}
