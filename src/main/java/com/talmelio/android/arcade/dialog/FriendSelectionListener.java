/*
 * Adapts FriendsListView callbacks for a FriendPickerDialog. Each event first goes to the caller's
 * listener when one was given, and then the dialog reacts: it dismisses itself after a selection,
 * or switches from the list to the no-friends text when the list is empty.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.widgets.FriendActionListener;
import com.talmelio.android.util.DialogHelper;

class FriendSelectionListener implements FriendActionListener {
    final FriendPickerDialog dialog;
    final FriendActionListener listener;

    FriendSelectionListener(FriendPickerDialog dialog,
            FriendActionListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onFriendSelected(FriendList.Entry friend) {
        // A null listener is allowed, and the dialog still dismisses.
        if (listener != null) {
            listener.onFriendSelected(friend);
        }
        DialogHelper.dismissDialog(dialog);
    }

    @Override
    public void onEmpty() {
        if (listener != null) {
            listener.onEmpty();
        }
        dialog.noFriendsText.setVisibility(View.VISIBLE);
        dialog.friendList.setVisibility(View.GONE);
    }
}
