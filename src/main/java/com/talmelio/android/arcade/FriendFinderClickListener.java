/*
 * Click handler that hands straight off to the finder's addSelectedFriends and keeps no state of
 * its own.
 */
package com.talmelio.android.arcade;

import android.view.View;

class FriendFinderClickListener implements View.OnClickListener {
  final FacebookFriendFinder finder;

  FriendFinderClickListener(FacebookFriendFinder finder) {
    this.finder = finder;
  }

  @Override
  public void onClick(View v) {
    finder.addSelectedFriends();
  }
}
