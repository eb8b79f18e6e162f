/*
 * Closes the friend finder without adding anyone. Before closing, it logs a SkipFacebookFriends
 * event whose fb_friends parameter is the number of rows in the friend list.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.AnalyticsParams;

class SkipFriendsListener implements View.OnClickListener {
  final FacebookFriendFinder finder;

  SkipFriendsListener(FacebookFriendFinder finder) {
    this.finder = finder;
  }

  @Override
  public void onClick(View v) {
    finder.application.trackEvent(finder.getActivityName(), "SkipFacebookFriends",
        AnalyticsParams.newParamsBuilder()
            .put("fb_friends", Integer.toString(finder.friendList.getCount()))
            .getParams());

    finder.finish();
  }

}
