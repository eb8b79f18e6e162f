/*
 * Opens dialog 48 with arguments built by MessageDialog.createArguments for the profile's username
 * and the MESSAGES folder.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.dialog.MessageDialog;

class ProfileMessagesDialogListener implements View.OnClickListener {
  final Profile profile;

  ProfileMessagesDialogListener(Profile profile) {
    this.profile = profile;
  }

  @Override
  public void onClick(View ignore) {
    profile.showDialog(48,
        MessageDialog.createArguments(profile.getUsername(), MessageFolder.MESSAGES, false, -1L));
  }
}
