package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.rating.Comment;

/**
 * Listener to flag a review when it is clicked.
 *
 */
class ReviewClickListener implements View.OnClickListener {
    final GameInfo info;
    final Comment item;

    ReviewClickListener(GameInfo info, Comment item) {
        this.info = info;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        info.flagComment(item.getId());
    }
}
