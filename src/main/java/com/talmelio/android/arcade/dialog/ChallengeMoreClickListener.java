/*
 * Click handler for the dialog's more button. Each click calls shareChallenge on the owner, which
 * opens the share chooser.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class ChallengeMoreClickListener implements View.OnClickListener {
  final ShareChallengeDialog owner;

  ChallengeMoreClickListener(ShareChallengeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.shareChallenge();
  }
}
