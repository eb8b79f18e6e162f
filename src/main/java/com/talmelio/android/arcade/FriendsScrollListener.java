package com.talmelio.android.arcade;

import android.widget.AbsListView;

/**
 * Loads the next page of friends or fans when the list is scrolled to its last row.
 */
class FriendsScrollListener implements AbsListView.OnScrollListener {
  final Friends friends;

  FriendsScrollListener(Friends friends) {
    this.friends = friends;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    if (firstVisibleItem + visibleItemCount == totalItemCount) {
      friends.loadNextPage();
    }
  }
}
