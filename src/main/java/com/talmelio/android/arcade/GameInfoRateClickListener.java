/*
 * Forwards a click to GameInfo.showRateDialog(); one instance can serve any number of views.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoRateClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoRateClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.showRateDialog();
    }
}
