/*
 * Completion callback for an unfriend request: on success it records a tracking event and calls
 * resetProfile; a failed result does nothing.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.os.Bundle;

import com.talmelio.android.arcade.dialog.SubmitCallback;
import com.talmelio.android.util.ApiResult;

class ProfileUnFriendCallback extends SubmitCallback {
  final Profile profile;

  ProfileUnFriendCallback(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onComplete(Activity activity, ApiResult result, Bundle arguments) {
    if (result.isSuccessful()) {
      profile.app.trackEvent("Profiles", "UnFriend");
      profile.resetProfile();
    }
  }
}
