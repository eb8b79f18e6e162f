/*
 * Forwards a click to GameInfo.showChallengeDialog() and ignores which view received the click.
 */
package com.talmelio.android.arcade;

import android.view.View;

class GameInfoChallengeFriendClickListener implements View.OnClickListener {
    final GameInfo info;

    GameInfoChallengeFriendClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        info.showChallengeDialog();
    }
}
