/*
 * Receives the outcome of linking a Facebook account. Acceptance goes on to the badge sharing
 * dialog, while declining or dismissing closes the challenge dialog.
 */
package com.talmelio.android.arcade.dialog;

import com.talmelio.android.arcade.facebook.ActionCallback;

class FacebookLoginCallback extends ActionCallback {
  final ShareChallengeDialog owner;

  FacebookLoginCallback(ShareChallengeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onAccept() {
    owner.showFacebookBadges();
  }

  @Override
  public void onDecline() {
    owner.dismiss();
  }

  @Override
  public void onDismiss() {
    owner.dismiss();
  }
}
