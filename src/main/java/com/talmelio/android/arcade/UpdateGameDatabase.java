/*
 * Hosts UpdateGamesDialog over a blank layout with no title. It passes the dialog the original
 * intent and request code from its own extras and dismisses the dialog again in onDestroy. It
 * reports start and stop to ArcadeApplication.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.talmelio.android.arcade.dialog.UpdateGamesDialog;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

/**
 * Activity that shows the game database update dialog.
 */
public class UpdateGameDatabase extends Activity {

  private UpdateGamesDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestFeature must come before setContentView, because Android rejects window features
    // requested after content is set.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.blank);

    // Load the dialog displayed by this activity
    Intent originalIntent = getIntent().getParcelableExtra(
        "com.talmelio.android.kongarcade.originalIntent");
    // -1 is used when the launching intent carries no request code.
    int requestCode = getIntent().getIntExtra(
        "com.talmelio.android.kongarcade.requestCode", -1);
    dialog = new UpdateGamesDialog(this, originalIntent, requestCode);
    dialog.setOnDismissListener(new UpdateDatabaseDismissListener(this));
    // A RuntimeException from show is logged, and the dialog is cancelled instead of letting
    // onCreate fail.
    try {
      dialog.show();
    } catch (RuntimeException ex) {
      Logger.debug("RuntimeException in UpdateGameDatabase", ex);
      dialog.cancel();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps the dialog from outliving its activity.
    DialogHelper.dismissDialog(dialog);
  }

  @Override
  protected void onStart() {
    super.onStart();
    ArcadeApplication.onActivityStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    ArcadeApplication.onActivityStop(this);
  }
}
