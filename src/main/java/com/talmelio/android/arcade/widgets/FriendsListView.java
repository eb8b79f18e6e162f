/*
 * Shows the friends list with a one-pixel divider, fast scrolling and a hidden empty header, and
 * fetches it in pages through FriendsFetchTask. The constructor starts the first fetch; loadMore
 * starts another only while the list reports more results and loadTask is null, so a new fetch
 * waits until that field is cleared. Progress and retry footers are inflated once and removed
 * together by removeFooters.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talmelio.android.arcade.data.friends.FriendGroup;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.kongarcade.R;

public class FriendsListView extends ListView {
    
    public static int PAGE_SIZE = 25;

    FriendListAdapter adapter;

    FriendsFetchTask loadTask;

    View retryFooter;

    View progressFooter;

    public FriendsListView(Context context, AttributeSet attrs) {
        super( context, attrs );
        adapter = new FriendItemAdapter(context, new FriendList(FriendGroup.FRIENDS));
        progressFooter = LayoutInflater.from(getContext()).inflate(R.layout.progress_footer_for_dark_bg, null);
        retryFooter = LayoutInflater.from(getContext()).inflate(R.layout.try_again_footer, null);

        setDivider(getResources().getDrawable(R.color.dark_gray));
        setDividerHeight(1);
        setFastScrollEnabled(true);
        
        LinearLayout headerView = new LinearLayout(getContext());
        headerView.setVisibility(View.GONE);
        // The header goes in before setAdapter, which older ListView versions require.
        addHeaderView(headerView);
        setAdapter(adapter);
        setHeaderDividersEnabled(false);
        setOnScrollListener(new FriendsScrollListener(this));
        retryFooter.findViewById(R.id.try_again_button).setOnClickListener(new FriendsRefreshClickListener(this));
        
        loadTask = new FriendsFetchTask(this);
        loadTask.execute();        
    }

    public void setOnFriendSelectedListener(FriendActionListener listener) { 
        adapter.actionListener = listener;
    }

    /**
     * Launch a load task, if there are more results and none of the other tasks are running.
     */
    final void loadMore() {
        if (adapter.friendList.hasMore() && loadTask == null) {
            loadTask = new FriendsFetchTask(this);
            loadTask.execute();
        }
    }

    final void removeFooters() {
        // removeFooterView returns false for a footer that is not attached, so calling this with
        // neither footer shown does nothing.
        removeFooterView(progressFooter);
        removeFooterView(retryFooter);
    }

}
