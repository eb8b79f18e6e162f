/*
 * Shows the friend entries passed in the starting intent as a checked list, with every row checked
 * at the start. onCreateContent fills the adapter and sets the header and buttons by the entry
 * count, and goes straight to the done state when there are no entries. addSelectedFriends
 * collects the ids of checked rows and records an analytics event. It then swaps the list for a
 * progress view and starts CreateFriendsTask with those ids. The button listeners and the adapter
 * are all given this activity.
 */
package com.talmelio.android.arcade;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the user's Facebook friends and lets the user select which ones to add.
 */
public class FacebookFriendFinder extends ArcadeActivity {
	ArcadeApplication application;
	ListView friendList;
	View progressView;
	FriendListAdapter friendAdapter;
	private View addFriendsButton;
	private View skipButton;
	View buttonBar;
	TextView headerLabel;
	private View instructions;
	View doneButton;
	//initial state
	FriendAddState addState = FriendAddState.ADD_FRIENDS;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		application = getArcadeApplication();
		setContentView(R.layout.facebook_friend_finder);
        
        friendList = (ListView)this.findViewById(R.id.friend_list);
        progressView = this.findViewById(R.id.friend_request_progress);
        // The adapter starts empty and is filled from the intent below.
        friendAdapter = new FriendListAdapter(this, this, new ArrayList<FriendList.Entry>());
        friendList.setAdapter(friendAdapter);      
        friendList.setEnabled(true);
        addFriendsButton = findViewById(R.id.add_friends_button);
        skipButton = findViewById(R.id.skip_friend_finder_button);
        buttonBar = findViewById(R.id.button_bar);
        headerLabel = (TextView)this.findViewById(R.id.header_label);  
        instructions = this.findViewById(R.id.instructions);
        doneButton = findViewById(R.id.done_button);
        
        addFriendsButton.setOnClickListener(new FriendFinderClickListener(this));
        skipButton.setOnClickListener(new SkipFriendsListener(this));
        doneButton.setOnClickListener(new DoneFriendsListener(this));
        
        int foundFriends = 0;
        
        // Null when the extra is absent, which leaves foundFriends at 0.
        List<FriendList.Entry> friendListEntries = getIntent().getParcelableArrayListExtra("com.talmelio.android.kongarcade.fbfriends");
        if (friendListEntries != null) {
        	foundFriends = friendListEntries.size();
	        for(FriendList.Entry entry : friendListEntries) {
	        	friendAdapter.add(entry);
	        }

	        //all selected initially
	        for(int i = 0; i < friendList.getCount(); i++) {
	        	friendList.setItemChecked(i,true);
	        }
        }
        
        // The progress view is hidden on both branches and shows again only while friends are
        // being added.
        progressView.setVisibility(View.GONE);
        
        // For example, 0 entries give the "found none" header, hide the button bar and show Done.
        // One entry uses the singular string, and three use the plural string.
        if(foundFriends <= 0){
            headerLabel.setText(R.string.friend_finder_found_none);
            buttonBar.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        	addState = FriendAddState.DONE_ADDING;
        }else{
            buttonBar.setVisibility(View.VISIBLE);
            //friends have been retrieved
            friendList.setVisibility(View.VISIBLE);
            headerLabel.setText(foundFriends == 1 ? 
            		StringUtils.getString(R.string.friend_finder_found_friend)
            		: StringUtils.getString(R.string.friend_finder_found_friends, new Object[] {}));
            instructions.setVisibility(View.VISIBLE);
        }
		
	}
	
	/**
	 * Sends a request to add each friend selected in the list.
	 */
	final void addSelectedFriends(){
        // The sparse array can hold positions whose value is false after a row was unchecked,
        // which is why each valueAt is tested.
        SparseBooleanArray checkedPositions = friendList.getCheckedItemPositions();
    	Logger.info("Adding Facebook Friends");
    	List<Long>selectedFriends = new LinkedList<Long>();
    	for(int i = 0; i < checkedPositions.size(); i++){
    		if(checkedPositions.valueAt(i)){
    			// keyAt returns the list position, which doubles as the adapter index.
    			FriendList.Entry friend = friendAdapter.getItem(checkedPositions.keyAt(i));
    			selectedFriends.add(friend.getId());
    		}
    	}
    	// For example, 5 rows with 3 checked send "3" and "5" and start the task. With nothing
    	// checked, the method only logs, and the screen stays as it was.
    	if(selectedFriends.size() > 0){
    		application.trackEvent(getActivityName(), "AddFacebookFriends", AnalyticsParams.newParamsBuilder()
    				.put("selected_fb_friends", Integer.toString(selectedFriends.size()))
    				.put("total_fb_friends", Integer.toString(friendList.getCount())).getParams());
    		friendList.setVisibility(View.INVISIBLE);
    		progressView.setVisibility(View.VISIBLE);
    		headerLabel.setText(R.string.friend_finder_adding);
    		buttonBar.setVisibility(View.GONE);
    		instructions.setVisibility(View.GONE);
    		new CreateFriendsTask(this, selectedFriends).execute();
    	}else{
    		Logger.error("no friends selected");
    	}
	}
}
