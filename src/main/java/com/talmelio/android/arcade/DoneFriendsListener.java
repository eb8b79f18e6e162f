/*
 * Logs a "Done" navigation event for the friend finder, then closes the finder.
 */
package com.talmelio.android.arcade;

import android.view.View;

class DoneFriendsListener implements View.OnClickListener {

  final FacebookFriendFinder finder;

  DoneFriendsListener(FacebookFriendFinder finder) {
    this.finder = finder;
  }

  @Override
  public void onClick(View v) {
    finder.application.trackEvent(finder.getActivityName(), "NavButtons", "Done");
    finder.finish();
  }
}
