/*
 * Forwards a click to GameInfo.showAllComments() and ignores which view received the click.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoReadAllClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoReadAllClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.showAllComments();
    }
}
