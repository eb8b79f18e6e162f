/*
 * Click handler that asks the owning BadgeHostActivity to open its challenge dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

class ShowChallengeClickListener implements View.OnClickListener {
  final BadgeHostActivity owner;

  ShowChallengeClickListener(BadgeHostActivity owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.showChallengeDialog();
  }
}
