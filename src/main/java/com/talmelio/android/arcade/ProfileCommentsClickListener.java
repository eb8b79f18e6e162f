/*
 * Comments button handler: records a navigation event, then opens GameComments with the profile's
 * username passed as an extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class ProfileCommentsClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileCommentsClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    profile.app.trackEvent(profile.getActivityName(), "NavButtons", "comments");
    Intent intent = new Intent(profile, GameComments.class);
    intent.putExtra("com.talmelio.android.kongarcade.username", profile.getUsername());
    profile.startActivity(intent);
  }
}
