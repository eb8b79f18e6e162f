/*
 * Returns to Home from any ArcadeActivity. FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked
 * above an existing Home instance, so Back does not return to them.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

class GoHomeListener implements View.OnClickListener {
  final ArcadeActivity activity;
  
  GoHomeListener(ArcadeActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, Home.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    ArcadeApplication.launchActivity(activity, intent);
  }
}
