/*
 * Builds each friend-finder row from a FriendList.Entry and caches the row's child views as tags
 * on the row, so recycled rows skip repeated lookups. A row's look depends on finder state that
 * other classes change: the list's checked positions drive the checkbox, and addState chooses
 * between showing the checkbox and showing the arrow. Each bind attaches a new
 * FriendRowClickListener that carries that row's position and entry.
 */
package com.talmelio.android.arcade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.kongarcade.R;

import java.util.List;

class FriendListAdapter extends ArrayAdapter<FriendList.Entry> {
  final FacebookFriendFinder finder;

  public FriendListAdapter(FacebookFriendFinder finder, Context context, List<FriendList.Entry> entries) {
    // Resource id 0 is passed because getView always inflates facebook_friend_finder_item itself
    // rather than relying on ArrayAdapter's default view creation.
    super(context, 0, entries);
    this.finder = finder;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FriendList.Entry entry = getItem(position);

    View view;

    // Tags are set only when a row is first inflated; a recycled convertView already carries them,
    // which is why the binding below reads its children through getTag.
    if (convertView == null) {
      LayoutInflater inflater = finder.getLayoutInflater();
      view = inflater.inflate(
          R.layout.facebook_friend_finder_item, parent, false);

      view.setTag(R.id.friend_username, view.findViewById(R.id.friend_username));
      view.setTag(R.id.friend_level_bug, view.findViewById(R.id.friend_level_bug));
      view.setTag(R.id.friend_avatar, view.findViewById(R.id.friend_avatar));
      view.setTag(R.id.friend_frame, view.findViewById(R.id.friend_frame));
      view.setTag(R.id.add_friend_checkbox, view.findViewById(R.id.add_friend_checkbox));
      view.setTag(R.id.facebook_name, view.findViewById(R.id.facebook_name));
      view.setTag(R.id.arrow_icon, view.findViewById(R.id.arrow_icon));
    } else {
      view = convertView;
    }

    ((TextView) view.getTag(R.id.friend_username)).setText(entry.getUsername());
    ((TextView) view.getTag(R.id.friend_level_bug)).setText(Integer.toString(entry.getLevel()));
    // Every field is rebound because a recycled row still shows its previous entry. The background
    // alternates by position parity (row 0 lighter gray, row 1 light gray, row 2 lighter gray).
    // The checkbox is not clickable and only mirrors isItemChecked. The checkbox shows in
    // ADD_FRIENDS and the arrow shows in DONE_ADDING, never both.
    finder.application.getDataStore().display(
        new LocalIconImage(
            entry.getUsername(),
            entry.getAvatarUrl()),
            (ImageView) view.getTag(R.id.friend_avatar));
    ((View) view.getTag(R.id.friend_frame)).setBackgroundColor(
        finder.getResources().getColor(
            position % 2 == 0 ?
                R.color.lighter_gray :
                  R.color.light_gray));
    ((CheckBox) view.getTag(R.id.add_friend_checkbox)).setClickable(false);
    ((CheckBox) view.getTag(R.id.add_friend_checkbox)).setChecked(finder.friendList.isItemChecked(position));
    ((CheckBox) view.getTag(R.id.add_friend_checkbox)).setVisibility(
        FriendAddState.ADD_FRIENDS.equals(finder.addState) ? View.VISIBLE : View.GONE);
    ((View) view.getTag(R.id.arrow_icon)).setVisibility(
        FriendAddState.DONE_ADDING.equals(finder.addState) ? View.VISIBLE : View.GONE);
    ((TextView) view.getTag(R.id.facebook_name)).setText(entry.getFullName());

    // A fresh listener is needed on each bind because a recycled row may now stand for a different
    // position and entry.
    view.setOnClickListener(new FriendRowClickListener(this, position, entry));

    return view;
  }
}
