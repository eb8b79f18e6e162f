/*
 * Opens the Profile activity for the tapped friend or fan row, passing that row's username as the
 * intent extra. Before that it logs a profile NavButtons event under the Friends activity's name.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.data.friends.FriendList;

/**
 * Profile click listener.
 *
 */
class FriendProfileListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    final FriendList.Entry entry;

    FriendProfileListener(FriendsAdapter adapter, FriendList.Entry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        adapter.friends.application.trackEvent(adapter.friends.getActivityName(), "NavButtons", "profile");
        Intent intent = new Intent(adapter.friends, Profile.class);
        intent.putExtra("com.talmelio.android.kongarcade.username", entry.getUsername());
        adapter.friends.startActivity(intent);
    }
}
