/*
 * Handles the add button on a fan row. It builds friend-request parameters from the current user's
 * username and the fan's username, then shows dialog 36 on the Friends activity with those
 * parameters.
 */
package com.talmelio.android.arcade;

import android.os.Bundle;
import android.view.View;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.dialog.DialogFactory;

/**
 * Add friend button click listener.
 *
 */
class FriendAddButtonListener implements View.OnClickListener {
    final FriendsAdapter adapter;
    final FriendList.Entry entry;

    FriendAddButtonListener(FriendsAdapter adapter, FriendList.Entry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // show a confirmation dialog
        Bundle params = DialogFactory.addFriendRequest(adapter.friends.application.getCurrentUser().getUsername(), entry.getUsername());
        adapter.friends.showDialog(36, params);
    }
}
