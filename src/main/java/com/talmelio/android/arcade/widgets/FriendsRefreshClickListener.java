/*
 * Retry click handler: it clears the list's loadTask and footers and then calls loadMore.
 */
package com.talmelio.android.arcade.widgets;

import android.view.View;

class FriendsRefreshClickListener
implements View.OnClickListener
{
    final FriendsListView listView;
    
    FriendsRefreshClickListener(FriendsListView listView)
    {
        this.listView = listView;
    }
    
    @Override
    public void onClick(View view)
    {
        listView.loadTask = null;
        listView.removeFooters();
        listView.loadMore();
    }

}
