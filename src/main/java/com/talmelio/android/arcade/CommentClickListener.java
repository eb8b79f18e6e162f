/*
 * Handles a tap on one row of the comments list by logging a NavButtons event with the game's
 * title and then opening GameInfo for that comment's game. It reaches the GameComments activity
 * through the adapter's comments field.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.feed.FeedEntry;

/**
 * Click listener to bring up the appropriate game when the user taps their comment.
 *
 */
class CommentClickListener implements View.OnClickListener {
    final CommentsAdapter adapter;
    final FeedEntry comment;

    CommentClickListener(CommentsAdapter adapter, FeedEntry comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public void onClick(View view) {
        // A null comment makes the tap do nothing, so no event is tracked and no activity starts.
        if (null != comment) {
            adapter.comments.application.trackEvent(adapter.comments.getActivityName(), "NavButtons", AnalyticsParams.newParamsBuilder().put("game", comment.getGame().getTitle()).getParams());
            Intent intent = new Intent(adapter.comments, GameInfo.class);
            intent.putExtra("com.talmelio.android.kongarcade.gameId", comment.getGame().getGameId());
            adapter.comments.startActivity(intent);
        }
    }
}
