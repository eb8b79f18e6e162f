/*
 * Cancelling the dialog this listens to finishes the whole profile activity.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class ProfileCancelListener implements android.content.DialogInterface.OnCancelListener {
  final Profile profile;

  ProfileCancelListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    profile.finish();
  }
}
