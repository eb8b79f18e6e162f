package com.talmelio.android.arcade;

import com.talmelio.android.arcade.widgets.Tab;

/**
 * Switches the Friends screen between its friends and fans adapters when a tab changes, logging
 * which tab was chosen. Tabs are matched by identity, so any other tab is ignored.
 */
class FriendsTabChangeListener implements com.talmelio.android.arcade.widgets.TabChangeListener {
  final Friends friends;
  
  FriendsTabChangeListener(Friends friends) {
    this.friends = friends;
  }
  
  @Override
  public void onTabChanged(Tab tab) {
    if (tab == friends.friendsTab) {
      friends.application.trackEvent(friends.getActivityName(), "ChangeTab", "friends");
      friends.showAdapter(friends.friendsAdapter);
    } else if (tab == friends.fansTab) {
      friends.application.trackEvent(friends.getActivityName(), "ChangeTab", "fans");
      friends.showAdapter(friends.fansAdapter);
    }
  }
}
