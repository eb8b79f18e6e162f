/*
 * Callbacks for a chosen friend entry and for an empty friend list.
 */
package com.talmelio.android.arcade.widgets;

import com.talmelio.android.arcade.data.friends.FriendList;

public interface FriendActionListener
{
    public abstract void onFriendSelected(FriendList.Entry entry);
    public abstract void onEmpty();
}
