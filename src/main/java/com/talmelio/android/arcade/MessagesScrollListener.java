/*
 * Starts loading the next page when the user scrolls to the end of the message list.
 */
package com.talmelio.android.arcade;

import android.widget.AbsListView;

class MessagesScrollListener implements AbsListView.OnScrollListener {
  final Messages messages;

  MessagesScrollListener(Messages messages) {
    this.messages = messages;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
    // All three must hold: the last row is visible, there is at least one row besides headers and
    // footers, and no progress or try-again footer is showing. For example, with 1 header and 20
    // messages the total is 21; first 15 plus 6 visible reaches it.
    if (firstVisibleItem + visibleItemCount == totalItemCount
        && totalItemCount > messages.messageList.getHeaderViewsCount() + messages.messageList
            .getFooterViewsCount() && messages.messageList.getFooterViewsCount() == 0) {
      // Skips while a load is still running.
      if (messages.loadTask == null || messages.loadTask.isCancelled()) {
        messages.loadNextPage();
      }
    }
  }
}
