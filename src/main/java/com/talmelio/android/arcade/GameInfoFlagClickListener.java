/*
 * Forwards a click to GameInfo.flagGame() and ignores which view received the click.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoFlagClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoFlagClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.flagGame();
    }
}
