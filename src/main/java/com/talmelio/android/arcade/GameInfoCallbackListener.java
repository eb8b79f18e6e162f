/*
 * When a flag submission succeeds, calls updateFlagButton(true) on the GameInfo activity.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.dialog.FlagCompleteCallback;

class GameInfoCallbackListener implements FlagCompleteCallback {
    final GameInfo info;

    GameInfoCallbackListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onSuccess() {
        info.updateFlagButton(true);
    }
}
