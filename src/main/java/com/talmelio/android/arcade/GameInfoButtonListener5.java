package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener5 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener5(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.showRateDialog();
    }
}
