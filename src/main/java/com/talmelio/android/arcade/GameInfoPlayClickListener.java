/*
 * Forwards a click to GameInfo.playGame() and ignores which view received the click.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoPlayClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoPlayClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.playGame();
    }
}
