/*
 * Applies DisplayGame's current load progress to the UI each time it runs and does nothing once
 * the activity is finishing. At 99 or more it hides the progress indicators, dismisses the loading
 * dialog and schedules a redraw. Below 99 it updates the title progress and, in auto-fullscreen
 * builds, a percentage label.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.util.Logger;

class ProgressUpdater implements Runnable {
  final DisplayGame game;

  ProgressUpdater(DisplayGame game) {
    this.game = game;
  }

  @Override
  public void run() {
    if (game.isFinishing()) {
      // Activity may have finished before this ran
      return;
    }

    final boolean fullscreenFix = game.application.getBuildManager().hasFlag(BuildFlag.AUTO_FULLSCREEN);
    Logger.debug("Progress: " + game.progress);
    if (game.progress >= 99) {
      // Timers are paused only when an ad is showing and the activity is paused together; either
      // condition alone leaves them running.
      if (game.displayingAd && game.isPaused()) {
        Logger.verbose("PrerollAd: Displaying ad and activity is paused, pausing timers");
        game.pauseWebViewTimers();
      }

      game.titleProgress.setVisibility(View.INVISIBLE);
      game.spinner.setVisibility(View.INVISIBLE);

      if (game.loadingDialog != null && game.loadingDialog.isShowing()) {
        game.dismissDialog(10);
      }
      // Both branches redraw after 500 ms; auto-fullscreen builds go through
      // DisplayGame.scheduleInvalidate instead of invalidating the web view directly.
      if (fullscreenFix) {
        DisplayGame.scheduleInvalidate(game, 500);
      } else {
        game.webView.postInvalidateDelayed(500);
      }
    } else {
      game.titleProgress.setProgress(game.progress);

      // In auto-fullscreen mode, show the percentage once loading is under way
      if (fullscreenFix && game.loadingText != null && game.progress > 2) {
        // The spinner is swapped for the text only once, while the text is still GONE. For
        // example, progress 57 shows "57%", while progress 2 shows no label because the label
        // needs more than 2.
        if (game.loadingText.getVisibility() == View.GONE) {
          game.loadingSpinner.setVisibility(View.GONE);
          game.loadingText.setVisibility(View.VISIBLE);
        }

        game.loadingText.setText(game.progress + "%");
      }
    }
  }
}
