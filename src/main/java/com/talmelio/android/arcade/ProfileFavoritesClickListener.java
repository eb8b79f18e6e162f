/*
 * Favorites button handler: records a navigation event, then opens ManageGames with the profile's
 * username passed as an extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class ProfileFavoritesClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileFavoritesClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    profile.app.trackEvent(profile.getActivityName(), "NavButtons", "favorites");
    Intent intent = new Intent(profile, ManageGames.class);
    intent.putExtra("com.talmelio.android.kongarcade.username", profile.getUsername());
    profile.startActivity(intent);
  }
}
