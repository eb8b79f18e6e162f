/*
 * Dialog button handler that calls resetProfile on the profile activity, whichever button was
 * pressed.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class ProfileConfirmClickListener implements android.content.DialogInterface.OnClickListener {
  final Profile profile;

  ProfileConfirmClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    profile.resetProfile();
  }
}
