/*
 * Close button handler that finishes the preroll ad activity.
 */
package com.talmelio.android.arcade;

import android.view.View;

class PrerollCloseListener implements View.OnClickListener {
  final PrerollAdActivity activity;

  PrerollCloseListener(PrerollAdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
