package com.talmelio.android.arcade;

import android.view.View;

/**
 * Restarts Friends paging: it drops the current load task, removes the list footers, then loads
 * the next page again.
 */
class ResetFriendsListener implements View.OnClickListener {
  final Friends friends;
  
  ResetFriendsListener(Friends friends) {
    this.friends = friends;
  }
  
  @Override
  public void onClick(View v) {
    friends.loadTask = null;
    friends.removeFooters();
    friends.loadNextPage();
  }
}
