package com.talmelio.android.arcade.widgets;

import android.widget.AbsListView;

/**
 * Loads more friends when the picker's list is scrolled to its last row.
 */
class FriendsScrollListener implements AbsListView.OnScrollListener {
    final FriendsListView listView;

    FriendsScrollListener(FriendsListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            listView.loadMore();
        }
    }
}
