/*
 * Countdown that closes the preroll ad. It is posted to the preroll view and reposts itself every
 * half second. On its first run it shows the countdown section, and it finishes the activity once
 * the duration has elapsed.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

class PrerollCountdownTask implements Runnable {
  final PrerollAdActivity activity;

  boolean started;

  PrerollCountdownTask(PrerollAdActivity activity) {
    this.activity = activity;
    this.started = false;
  }

  @Override
  public void run() {
    if (!this.started) {
      // The start time is recorded only on the first run, so reposting does not restart the count.
      activity.startTime = System.currentTimeMillis();
      activity.countdownSection.setVisibility(View.VISIBLE);
      this.started = true;
    }
    int dur = (int) Math.ceil(activity.countdownDuration / 1000);
    // Whole elapsed seconds; the long division truncates before Math.ceil sees the value, so 2,700
    // ms gives 2.
    double elapsed = Math.ceil((System.currentTimeMillis() - activity.startTime) / 1000L);
    // For example, dur 5 with 2 elapsed leaves 3; at 5 or more elapsed the activity finishes.
    int secondsLeft = (int) Math.min(dur - elapsed, dur);
    if (secondsLeft <= 0) {
      activity.finish();
    } else {
      Logger.debug("Setting timer text: " + secondsLeft);
      activity.timerText.setText(StringUtils.getString(R.string.preroll_timer, new Object[]{}));
      activity.prerollView.postDelayed(this, 500L);
    }
  }
}
