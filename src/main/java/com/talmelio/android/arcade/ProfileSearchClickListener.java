/*
 * Search button handler: records a tracking event, then shows dialog 49 with arguments built by
 * UserSearchDialog.createArguments.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.dialog.UserSearchDialog;
import com.talmelio.android.util.DialogHelper;

class ProfileSearchClickListener implements View.OnClickListener {
  final Profile profile;

  ProfileSearchClickListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View v) {
    profile.app.trackEvent("Profiles", "NavButtons", "Search");
    DialogHelper.showDialog(profile, 49,
        UserSearchDialog.createArguments("", false));
  }
}
