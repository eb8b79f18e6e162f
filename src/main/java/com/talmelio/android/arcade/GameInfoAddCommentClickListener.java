/*
 * Forwards a click to GameInfo.openComments() and ignores which view received it.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoAddCommentClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoAddCommentClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.openComments();
    }
}
