package com.talmelio.android.arcade;

import android.view.View;

class GameInfoButtonListener3 implements View.OnClickListener {
    final GameInfo info;

    GameInfoButtonListener3(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.reportMissingBadge();
    }
}
