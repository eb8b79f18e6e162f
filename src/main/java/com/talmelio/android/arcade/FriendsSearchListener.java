package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.dialog.UserSearchDialog;
import com.talmelio.android.util.DialogHelper;

/**
 * Show the user search dialog when the current user clicks the
 * search button.
 *
 */
class FriendsSearchListener implements View.OnClickListener {
    final Friends friends;

    FriendsSearchListener(Friends friends) {
        this.friends = friends;
    }

    @Override
    public void onClick(View view) {
        friends.application.trackEvent("Friends", "NavButtons", "Search");
        DialogHelper.showDialog(friends, 49, UserSearchDialog.createArguments("", false));
    }
}
