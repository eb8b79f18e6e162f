/*
 * Handles a tap on one friend-finder row according to the finder's addState. While adding, it
 * flips the row's checked state in the list and syncs the row's checkbox to it. Once adding is
 * done, it logs a profile event and opens Profile for the entry's username. In any other state it
 * does nothing.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.kongarcade.R;

class FriendRowClickListener implements View.OnClickListener {

  final FriendListAdapter adapter;
  final int position;
  final FriendList.Entry entry;

  FriendRowClickListener(FriendListAdapter adapter, int position, FriendList.Entry entry) {
    this.adapter = adapter;
    this.position = position;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    // The checkbox is fetched from the tapped row's tag, which FriendListAdapter set when it
    // inflated the row.
    if (FriendAddState.ADD_FRIENDS.equals(adapter.finder.addState)) {
      adapter.finder.friendList.setItemChecked(
          position,
          !adapter.finder.friendList.isItemChecked(position));
      ((CheckBox) v.getTag(R.id.add_friend_checkbox)).setChecked(
          adapter.finder.friendList.isItemChecked(position));
    } else if (FriendAddState.DONE_ADDING.equals(adapter.finder.addState)) {
      adapter.finder.application.trackEvent(
          adapter.finder.getActivityName(),
          "NavButtons",
          "profile");
      Intent intent = new Intent(adapter.finder, Profile.class);
      intent.putExtra("com.talmelio.android.kongarcade.username", entry.getUsername());
      adapter.finder.startActivity(intent);
    }
  }
}
