package com.talmelio.android.arcade;

import android.widget.AbsListView;

/**
 * Loads the next page of a user's comments when the list is scrolled to its last row.
 */
class CommentsScrollListener implements AbsListView.OnScrollListener {
  final GameComments comments;

  CommentsScrollListener(GameComments comments) {
    this.comments = comments;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (firstVisibleItem + visibleItemCount == totalItemCount
        && totalItemCount > comments.commentList.getHeaderViewsCount() + comments.commentList
            .getFooterViewsCount() && comments.commentList.getFooterViewsCount() == 0) {
      if (comments.loadTask == null || comments.loadTask.isCancelled()) {
        comments.loadNextPage();
      }
    }
  }
}
