/*
 * In onPrepare, reads the commentId argument, records that id as flagged in the game's data store,
 * logs a Flag event with the game's content parameters, and hides the comment in GameInfo.
 */
package com.talmelio.android.arcade;

import android.os.Bundle;

import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.dialog.SubmitCallback;

class FlagCommentCallback extends SubmitCallback {
    final GameInfo info;

    FlagCommentCallback (GameInfo info) {
        this.info = info;
    }

    @Override
    public void onPrepare(Bundle args) {
        long commentId = args.getLong("commentId");
        info.game.getDataStore(true).addFlaggedComment(commentId);
        ((ArcadeApplication) info.getApplication()).
                trackEvent("GameInfo",
                        "Flag",
                        AnalyticsParams.contentParams(info.game));
        info.hideComment(commentId);
    }
}
