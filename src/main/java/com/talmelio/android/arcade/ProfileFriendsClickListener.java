/*
 * Friends button handler: records a navigation event, then opens Friends with the profile's
 * username passed as an extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class ProfileFriendsClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileFriendsClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    profile.app.trackEvent(profile.getActivityName(), "NavButtons", "friends");
    Intent intent = new Intent(profile, Friends.class);
    intent.putExtra("com.talmelio.android.kongarcade.username", profile.getUsername());
    profile.startActivity(intent);
  }
}
