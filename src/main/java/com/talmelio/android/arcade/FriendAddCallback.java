package com.talmelio.android.arcade;

import android.app.Activity;
import android.os.Bundle;

import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.util.ApiResult;

/**
 * Callback to handle a successful add-friend request.  In addition to the tracking call,
 * if a friend was added, we need to update the friends and fans adapters.
 *
 */
class FriendAddCallback extends SubmitCallback {
    final Friends friends;

    FriendAddCallback(Friends friends) {
        this.friends = friends;
    }

    @Override
    public void onComplete(Activity activity, ApiResult result, Bundle params) {
        if (result.isSuccessful()) {
            friends.application.trackEvent("Friends", "AddFriend");

            // pull the username from the params, drop it from the fans and reset the friends list
            Bundle dialogParams = params.getBundle("params");
            String username = dialogParams.getString("new_friend[username]");
            FriendsAdapter adapter = friends.fansAdapter;
            adapter.list.removeByName(username);
            adapter.notifyDataSetChanged();

            adapter = friends.friendsAdapter;
            adapter.list.clear();
        }
    }
}
