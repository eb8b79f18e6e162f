/*
 * Click handler for an entry shown on a profile that calls openProfile on the entry with the
 * profile activity.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;

class ProfileEntryClickListener implements View.OnClickListener {
  final Profile profile;
  final Entry entry;

  ProfileEntryClickListener(Profile profile, Entry entry) {
    this.profile = profile;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    entry.openProfile(profile);
  }
}
