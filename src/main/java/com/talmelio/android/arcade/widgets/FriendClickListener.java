/*
 * Click handler bound to one friend row. It passes its stored entry to the adapter's
 * actionListener and does nothing when none is set.
 */
package com.talmelio.android.arcade.widgets;

import android.view.View;

import com.talmelio.android.arcade.data.friends.FriendList;

class FriendClickListener
implements View.OnClickListener
{
    final FriendListAdapter adapter;
    final FriendList.Entry entry;
    
    FriendClickListener(FriendListAdapter adapter, FriendList.Entry entry)
    {
        this.adapter = adapter;
        this.entry = entry;
    }
    
    @Override
    public void onClick(View view)
    {
        // The listener is read at click time, so one assigned after binding still receives clicks.
        if (adapter.actionListener != null)
            adapter.actionListener.onFriendSelected(entry);
    }

}
