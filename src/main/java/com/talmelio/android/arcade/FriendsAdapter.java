/*
 * Binds FriendList entries to rows in the Friends screen: username, location, level, an avatar
 * loaded through the data store, and alternating shading. The list's source decides the rest. Fan
 * rows hide the location, and on the user's own profile fan rows show an add button wired to
 * FriendAddButtonListener. Tapping any row opens that user's profile.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.friends.FriendGroup;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.kongarcade.R;

/**
 * Adapter for a list of friends or fans.
 *
 */
class FriendsAdapter extends ArrayAdapter {
    /**
     * Package-visible and not final. FriendsLoadTask reads this list's source and count to build
     * its request, then appends pages to it.
     */
    FriendList list;
    final Friends friends;

    FriendsAdapter(Friends friends, FriendList list) {
        super(friends, 0, list.getEntries());
        this.friends = friends;
        this.list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FriendList.Entry entry = (FriendList.Entry) getItem(position);
        // Children are looked up once, when a row is inflated, and cached as tags under their own
        // ids for recycled rows.
        if (null == view) {
            view = friends.getLayoutInflater().inflate(R.layout.friend, parent, false);
            // register namedViews
            view.setTag(R.id.friend_username, view.findViewById(R.id.friend_username));
            view.setTag(R.id.friend_location, view.findViewById(R.id.friend_location));
            view.setTag(R.id.friend_level_bug, view.findViewById(R.id.friend_level_bug));
            view.setTag(R.id.friend_avatar, view.findViewById(R.id.friend_avatar));
            view.setTag(R.id.friend_frame, view.findViewById(R.id.friend_frame));
            view.setTag(R.id.friend_add_button, view.findViewById(R.id.friend_add_button));
        }

        // fill data
        // text
        TextView tv = (TextView) view.getTag(R.id.friend_username);
        tv.setText(entry.getUsername());
        tv = (TextView) view.getTag(R.id.friend_location);
        tv.setText(entry.getLocation());
        tv.setVisibility(FriendGroup.FANS.equals(list.getSource()) ? View.GONE : View.VISIBLE);
        tv = (TextView) view.getTag(R.id.friend_level_bug);
        tv.setText(Integer.toString(entry.getLevel()));

        // load the icon
        friends.application.getDataStore().display(new LocalIconImage(entry.getUsername(), entry.getAvatarUrl()), (ImageView) view.getTag(R.id.friend_avatar));

        // change the background color
        View frameView = (View) view.getTag(R.id.friend_frame);
        frameView.setBackgroundColor(friends.getResources().getColor(position % 2 == 0 ? R.color.lighter_gray : R.color.light_gray));

        // show the add-button if applicable
        ((TextView) view.getTag(R.id.friend_add_button)).setVisibility((friends.isOwnProfile() && FriendGroup.FANS.equals(list.getSource())) ? View.VISIBLE : View.GONE);

        // set the onclick listeners
        view.setOnClickListener(new FriendProfileListener(this, entry));

        // The add listener is attached under the same condition that made the button visible just
        // above.
        if (friends.isOwnProfile() && FriendGroup.FANS.equals(list.getSource())) {
            ((TextView) view.getTag(R.id.friend_add_button)).setOnClickListener(new FriendAddButtonListener(this, entry));
        }

        return view;
    }
}
