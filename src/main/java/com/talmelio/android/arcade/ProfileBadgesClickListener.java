/*
 * Badges button handler: records a navigation event, then opens BadgeBrowser with the profile's
 * username passed as an extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class ProfileBadgesClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileBadgesClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    profile.app.trackEvent(profile.getActivityName(), "NavButtons", "badges");
    Intent intent = new Intent(profile, BadgeBrowser.class);
    intent.putExtra("com.talmelio.android.kongarcade.username", profile.getUsername());
    profile.startActivity(intent);
  }
}
