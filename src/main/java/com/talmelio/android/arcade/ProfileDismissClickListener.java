/*
 * Dialog button handler that finishes the profile activity, whichever button was pressed.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class ProfileDismissClickListener implements android.content.DialogInterface.OnClickListener {
  final Profile profile;

  ProfileDismissClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    profile.finish();
  }
}
