/*
 * Opens ViewMessage for a message shown on a profile, passing the entry, the MESSAGES folder name
 * and the profile's username. Unlike the message list, it starts the screen without asking for a
 * result.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;
import com.talmelio.android.arcade.data.messages.MessageFolder;

class ProfileViewMessageListener implements View.OnClickListener {
  final Profile profile;
  final Entry entry;

  ProfileViewMessageListener(Profile profile, Entry entry) {
    this.profile = profile;
    this.entry = entry;
  }

  @Override
  public void onClick(View view) {
    Intent intent = new Intent(profile, ViewMessage.class);
    intent.putExtra("com.talmelio.android.kongarcade.message", entry);
    intent.putExtra("com.talmelio.android.kongarcade.messageType", MessageFolder.MESSAGES.toString());
    intent.putExtra("com.talmelio.android.kongarcade.username", profile.getUsername());
    profile.startActivity(intent);
  }
}
