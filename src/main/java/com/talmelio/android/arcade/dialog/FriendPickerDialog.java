/*
 * Builds an alert dialog around the friend-selection layout and wires its two views to helper
 * listeners. Selections from the FriendsListView go to a FriendSelectionListener, which forwards
 * them to the caller's listener and dismisses the dialog. An empty list swaps the list for the
 * no-friends text, and tapping that text cancels the dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.talmelio.android.arcade.widgets.FriendActionListener;
import com.talmelio.android.arcade.widgets.FriendsListView;
import com.talmelio.android.kongarcade.R;

/**
 * A dialog that lists all of the user's friends, and allows selecting one from
 * the list.
 */
public class FriendPickerDialog extends AlertDialog {

    /**
     * Package-visible so that FriendSelectionListener can hide the list and show noFriendsText
     * when the list reports it is empty.
     */
    final FriendsListView friendList;
    final View noFriendsText;

    public FriendPickerDialog(Context context, FriendActionListener listener) {
        super(context);

        final View root = getLayoutInflater().inflate(
                R.layout.select_talmelio_friend_dialog, null);
        this.setView(root);
        this.setIcon(R.drawable.dialog_icon_star);
        this.setTitle(R.string.select_talmelio_friend_title);

        friendList = (FriendsListView) root.findViewById(R.id.friend_list);
        noFriendsText = root.findViewById(R.id.no_friends_text);

        noFriendsText.setOnClickListener(new FriendPickerCancelListener(this));

        friendList.setOnFriendSelectedListener(new FriendSelectionListener(this,
                listener));
    }
}
