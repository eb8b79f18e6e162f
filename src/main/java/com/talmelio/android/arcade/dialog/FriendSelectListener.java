/*
 * Connects the friend picker to challenge sending. Every selected friend starts its own
 * SendChallengeTask, and an empty friend list is ignored.
 */
package com.talmelio.android.arcade.dialog;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.widgets.FriendActionListener;

class FriendSelectListener implements FriendActionListener {
  final ShareChallengeDialog owner;

  FriendSelectListener(ShareChallengeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onFriendSelected(FriendList.Entry entry) {
    new SendChallengeTask(owner, entry).execute();
  }

  @Override
  public void onEmpty() {
    // nothing
  }
}
