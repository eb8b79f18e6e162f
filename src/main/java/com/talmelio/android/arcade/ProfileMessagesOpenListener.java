/*
 * Opens the Messages activity with the profile's username passed as an extra.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class ProfileMessagesOpenListener implements View.OnClickListener {
  final Profile profile;

  ProfileMessagesOpenListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(profile, Messages.class);
    intent.putExtra("com.talmelio.android.kongarcade.username", profile.getUsername());
    profile.startActivity(intent);
  }
}
