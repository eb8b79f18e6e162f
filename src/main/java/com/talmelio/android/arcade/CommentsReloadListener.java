/*
 * Retry-footer click handler: clears the task reference left set by the failed load, removes the
 * footers, and asks GameComments for the next page again.
 */
package com.talmelio.android.arcade;

import android.view.View;

/**
 * Retries loading the comments.
 *
 */
class CommentsReloadListener implements View.OnClickListener {
    final GameComments comments;

    CommentsReloadListener(GameComments comments) {
        this.comments = comments;
    }

    @Override
    public void onClick(View v) {
        comments.loadTask = null;
        comments.removeFooters();
        comments.loadNextPage();
    }
}
