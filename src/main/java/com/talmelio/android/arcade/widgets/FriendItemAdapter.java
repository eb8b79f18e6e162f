/*
 * Builds each friend row. It inflates select_friend_item when no view is recycled, then sets the
 * username label, shows the avatar through the app's data store, and binds a click listener for
 * that entry.
 */
package com.talmelio.android.arcade.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.kongarcade.R;

public class FriendItemAdapter extends FriendListAdapter
{
    private final ArcadeApplication app;

    public FriendItemAdapter(Context context, FriendList friendList)
    {
        super(context, friendList);
        // The cast requires the application context to be an ArcadeApplication.
        app = (ArcadeApplication) context.getApplicationContext();
    }

    @Override
    public View getView(int  index, View view, ViewGroup group)
    {
        FriendList.Entry entry = getItem(index);

        if(view == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.select_friend_item, null);
        }

        // The tag holds the username last bound to this view. A recycled view already showing the
        // same username is returned unchanged, which skips a second avatar load. A view recycled
        // from "alice" to "bob" gets rebound.
        String currName = (String)view.getTag();
        if(currName == null || !entry.getUsername().equals(currName))
        {
            view.setTag(entry.getUsername());

            android.widget.TextView usernameLabel = (android.widget.TextView)view.findViewById(R.id.friend_name);
            usernameLabel.setText(entry.getUsername());

            LocalIconImage data = new LocalIconImage(entry.getUsername(), entry.getAvatarUrl());
            ImageView friendImage = (ImageView)view.findViewById(R.id.avatar_icon);
            app.getDataStore().display(data, friendImage);

            // Rebinding replaces the old listener, so clicks report the entry now shown rather
            // than the previous one.
            bindClickListener(view, entry);
        }

        return view;
    }
}
