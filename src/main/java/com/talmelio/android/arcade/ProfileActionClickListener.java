/*
 * Action button handler that asks the profile activity to add this user as a friend.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ProfileActionClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileActionClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    profile.addFriend();
  }
}
