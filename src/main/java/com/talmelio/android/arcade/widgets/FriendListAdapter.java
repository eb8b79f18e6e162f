/*
 * ArrayAdapter over a FriendList's entries. It keeps the FriendList for paging and counts, and
 * holds the FriendActionListener that row clicks and empty-list notices go to. setFriends adds a
 * page and then refreshes the attached views.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;

import com.talmelio.android.arcade.data.friends.FriendGroup;
import com.talmelio.android.arcade.data.friends.FriendList;

import java.util.List;

public class FriendListAdapter
extends ArrayAdapter<FriendList.Entry>
{
    FriendList friendList;
    /**
     * Package-private and read by FriendClickListener and notifyListEmpty. While it is null, both
     * events are dropped.
     */
    FriendActionListener actionListener;

    public FriendListAdapter(Context context, FriendList friendList)
    {
        // Resource id 0 gives the base ArrayAdapter no row layout, so a subclass such as
        // FriendItemAdapter must supply getView.
        super(context, 0, friendList.getEntries());
        this.friendList = friendList;
    }

    public FriendGroup getFriendData()
    {
        return friendList.getSource();
    }

    public int getFriendCount()
    {
        return friendList.getCount();
    }

    public void setFriends(List<FriendList.Entry> friends, int nextOffset)
    {
        friendList.addPage(friends, nextOffset);
        // Without this call the list would not redraw to show the added page.
        notifyDataSetChanged();
    }

    public void bindClickListener(View view, FriendList.Entry friend)
    {
        view.setOnClickListener(new FriendClickListener(this, friend));
    }

    public void notifyListEmpty()
    {
        if (actionListener != null)
            actionListener.onEmpty();
    }
}
