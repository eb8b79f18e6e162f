/*
 * Power-up button handler. When the user manager reports that the session needs reauthentication,
 * it sends the user to LoginActivity with a notice and the reauthenticate flag. Otherwise it
 * records a tracking event and opens Browse at the power-up rewards path.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

class ProfilePowerUpClickListener implements View.OnClickListener {
  final Profile profile;

  ProfilePowerUpClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    if (profile.app.getUserManager().needsReauthenticate()) {
      Intent intent = new Intent(profile, LoginActivity.class);
      intent.putExtra("notification", StringUtils.getString(R.string.reauthenticate_login_message));
      intent.putExtra("reauthenticate", true);
      profile.startActivity(intent);
    } else {
      profile.app.trackEvent("PowerUpRewards", "ButtonClicked");
      Intent intent = new Intent(profile, Browse.class);
      intent.putExtra("path", "/poweruprewards");
      profile.startActivity(intent);
    }
  }
}
