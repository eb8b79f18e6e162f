/*
 * Opens dialog 35, but only when the profile shown is the user's own.
 */
package com.talmelio.android.arcade;

import android.view.View;

class ProfileDialogClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileDialogClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    if (profile.isOwnProfile()) {
      profile.showDialog(35);
    }
  }
}
