/*
 * Click handler for the challenge dialog's cancel button. Each click dismisses the owning
 * ShareChallengeDialog through DialogHelper.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.util.DialogHelper;

class CancelClickListener implements View.OnClickListener {
  final ShareChallengeDialog owner;

  CancelClickListener(ShareChallengeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    DialogHelper.dismissDialog(owner);
  }
}
