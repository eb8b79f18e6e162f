package com.talmelio.android.arcade;

import android.view.View;

/**
 * Click handler that asks the Friends activity to show its managed dialog with id 43.
 */
class ShowDialogListener implements View.OnClickListener {
  final Friends friends;
  
  ShowDialogListener(Friends friends) {
    this.friends = friends;
  }
  
  @Override
  public void onClick(View v) {
    friends.showDialog(43);
  }
}
